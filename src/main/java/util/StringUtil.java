package util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String를 다루는 유틸리티성 메소드들이 있다.
 *
 */

public class StringUtil {
  private static final char[] toHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C', 'D', 'E', 'F'};
  public static final boolean LEFT = true;
  public static final boolean RIGHT = false;



  public static String toHexString(byte[] b) {
    return toHexString(b, 0, b.length);
  }

  /**
   * Covers b[spos..epos) and gives two uppercase hex characters per byte, so the result length is
   * (epos - spos) * 2.
   */
  public static String toHexString(byte[] b, int spos, int epos) {
    int pos = 0;
    char cbuf[] = new char[(epos - spos) * 2 ];
    for (int i = spos ; i < epos ; i++) {
      // The arithmetic shift sign-extends negative bytes, so the 0x0F mask is what keeps the index
      // within 0..15; 0xAB gives "A" then "B".
      cbuf[pos++] = toHex[(b[i] >> 4) & 0x0F];
      cbuf[pos++] = toHex[b[i] & 0x0F];
    }
    return new String(cbuf);
  }

  public static byte[] toHexBytes(String str) {
  	String recv_data 	= str.toUpperCase();
  	byte[] aBuff 		= null;
  	// An odd-length input gets a trailing zero nibble, so "ABC" decodes as if it were "ABC0",
  	// giving {0xAB, 0xC0}.
  	if(recv_data.length()%2 == 0) {
  		aBuff = new byte[recv_data.length()];
  	} else {
  		aBuff = new byte[recv_data.length()+1];
  		aBuff[recv_data.length()] = 0x00;
  	}
  	for(int i = 0; i < recv_data.length(); i++) {
  		char buff = recv_data.charAt(i);

  		if( buff >= '0' && buff <= '9') {
  			aBuff[i] = (byte)(buff - '0');
  		} else {
  			// Uppercasing first lets 'a'..'f' use the same offset; any character that is not a hex
  			// digit is not rejected and yields an arbitrary nibble.
  			aBuff[i] = (byte)(buff - 'A'+10);
  		}
  	}

  	byte[] bBuff = new byte[aBuff.length/2];
  	byte a, b;
  	for(int i = 0; i < aBuff.length/2; i++) {
  		a = (byte)((aBuff[(i*2)+0] << 4)&(0xF0));
  		b = (byte)(aBuff[(i*2)+1] & (0x0F));
  		bBuff[i] = (byte)(a | b);
  	}

  	return bBuff;
  }

  public static long toLong(byte[] b) {
    return toLong(b, 0, b.length);
  }

  /**
   * Reads b[spos..epos) big-endian: the last byte is least significant, so {0x01, 0x02} gives 258;
   * only the last eight bytes keep their place.
   */
  public static long toLong(byte[] b, int spos, int epos) {
    long num = 0;
    int pos = 0;
    for (int i = epos - 1 ; i >= spos ; i--) {
      // Masking with 0xFF stops sign extension, so a negative byte adds only its own eight bits.
      num |= ((long) (b[i] & 0xFF) << (8 * pos++));
    }
    return num;
  }

  public static boolean isSupportedEncoding( String charset ) {
      try {
          // Any charset failure, including an unknown name, returns false instead of throwing.
          byte[] b = charset.getBytes( "8859_1" );
          new String( b, charset );
          return true;
      } catch( Exception e ) {
          return false;
      }
  }


  public static String toEncString( String str, String charset ) {
      try {
          // Takes each char's low eight bits as a byte via ISO-8859-1, then decodes those bytes in
          // the given charset.
          byte[] b = str.getBytes( "8859_1" );
          return new String( b, charset );
      } catch( UnsupportedEncodingException e ) {
          return null;
      }
  }

  public static String toWhiteSpace(String str) {
    StringBuffer buffer = new StringBuffer();
    String whites = " \t\r\n";
    boolean before = false;
    char c;
    int p;

    for (int i = 0; i < str.length(); i++) {
      c = str.charAt(i);
      p = whites.indexOf(c);
      // Any run of spaces, tabs, CR or LF collapses to one space; the trim then drops the leading
      // and trailing one.
      if (before && p >= 0) continue;
      if (p >= 0) {
        buffer.append(" ");
        before = true;
      } else {
        buffer.append(c);
        before = false;
      }
    }
    return buffer.toString().trim();
  }

  public static String toEncString( byte[] b, String charset ) {
      try {
          return new String( b, charset );
      } catch( UnsupportedEncodingException e ) {
          return null;
      }
  }

  public static String MD5(String str) {
      return MD5(str.getBytes());
  }

  public static String MD5(byte[] msg) {
      try {
        MessageDigest md  = MessageDigest.getInstance("MD5");
        md.update(msg);
        byte[] digest = md.digest();
        StringBuffer buf = new StringBuffer(digest.length * 2 );
        for(int i = 0 ; i < digest.length ; i++) {
          int intVal = digest[i] & 0xff;
          // Integer.toHexString drops leading zeros, so 0x0A would print as "a"; padding keeps 32
          // lowercase characters.
          if(intVal < 0x10) buf.append("0");
          buf.append(Integer.toHexString(intVal));
        }
        return buf.toString();
      } catch(NoSuchAlgorithmException ne) {
          return null;
      }
  }

  /**
   * 숫자가 주어진 길이 보다 작으면 맨앞에 '0'을 붙인다.
   */
	public static String ntos(int num, int len) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Integer.toString(num));
		// Pads only; a longer number is never cut, and a negative sign gets zeros in front of it,
		// so ntos(-5, 3) is "0-5".
		while (buffer.length() < len) {
			buffer.insert(0, "0");
		}
		return buffer.toString();
	}

  /**
   * 숫자가 주어진 길이 보다 작으면 맨앞에 '0'을 붙인다.
   */
	public static String ltos(long num, int len) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Long.toString(num));
		while (buffer.length() < len) {
			buffer.insert(0, "0");
		}
		return buffer.toString();
	}

  /**
   * 입력된 문자(char) c를 반복 횟수(length)만큼 반복한 문자열을 리턴한다.
   */
	public static String getString(char c, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = c;
		return new String(chars);
	}

  /**
   * 오늘 날짜를 리턴한다.
   *
   * @param format
   */
	public static String getDate(String format) {
		return (new SimpleDateFormat(format, Locale.KOREA)).format(new Date());
	}

  /**
   * 내일 날짜를 리턴한다.
   */
	public static String getTomorrow(String format) {
		Date today = new Date();
		Date tomorrow = new Date();
		// Adds exactly 24 hours, which is not the next calendar day where a day is longer or
		// shorter.
		long time = today.getTime()+86400000;
		tomorrow.setTime(time);
		return (new SimpleDateFormat(format, Locale.KOREA)).format(tomorrow);
	}

  /**
   * 주어진 문자열의 바이트 수(기본)가 바이트 기준 수치(length)보다 크면 잘라서,
   * 같으면 그대로 리턴하며 부족할때는 filler를 이용하여 왼쪽 또는 오른쪽으로 붙여지도
   * 처리를 한 후 리턴한다.
   * @param direction true 이면 좌측 정렬 false 이면 오른쪽 정렬
   * @param src 비교할 소스, filler 붙여 질 소스
   * @param filler 붙이고자 하는 소스
   * @param length 바이트 수치
   */
	public static String justify(boolean direction, String src, String filler, int length) {
		if (src == null || filler == null || length < 0) {
			return "";
		}

		// Length is counted in default-charset bytes; a longer src is cut after the last whole
		// char that fits, and then filled like a shorter one.
		int len = src.getBytes().length;
		if (len > length) {
			int end = Math.min(length, src.length());
			while (src.substring(0, end).getBytes().length > length) {
				end--;
			}
			return justify(direction, src.substring(0, end), filler, length);
		}
		else if (len == length) {
			return src;
		}
		else {
			StringBuffer buf = (direction)? new StringBuffer(src) : new StringBuffer();
			int fillLength = length - len;
			for (int i=0; i < fillLength; i++) {
				// filler is appended whole fillLength times, so a filler of more than one char
				// overshoots the target length.
				buf.append(filler);
			}

			if (!direction) buf.append(src);
			return buf.toString();
		}
	}

  /**
   * 주어진 문자열을 filler 문자로 잘라 배열로 반환하여 준다.
   */
	public static String[] split(String src, byte filler, int nArrSize) throws Exception {
		int iArrIndex = 0;
		int iStartIndex = 0;
		byte[] byteArrTemp = null;
		// Room for nArrSize fields; one more throws ArrayIndexOutOfBoundsException, and unused
		// slots stay null.
		String[] saReturn = new String[nArrSize];
		byte[] byteOrigin = src.getBytes();

		for (int i = 0; i < byteOrigin.length; i++) {
			if (byteOrigin[i] == filler) {
				if (iStartIndex == i) {
					saReturn[iArrIndex] = "";
				}
				else {
					if (iStartIndex == i-1) {
						// A one-byte field is cast straight to char, not decoded, which differs
						// from new String for bytes above 0x7F.
						char bTemp = (char)byteOrigin[iStartIndex];
						saReturn[iArrIndex] = String.valueOf(bTemp);
					} else {
						byteArrTemp = getByteArray(byteOrigin, iStartIndex, i);
						saReturn[iArrIndex] = new String(byteArrTemp);
					}
				}

				iArrIndex++;
				iStartIndex = i+1;
			}
		}

		// A trailing delimiter, or an empty src, still yields one final empty field.
		if (iStartIndex == byteOrigin.length) {
			saReturn[iArrIndex] = "";
		}
		else {
			if (iStartIndex == byteOrigin.length-1) {
				char bTemp = (char)byteOrigin[iStartIndex];
				saReturn[iArrIndex] = String.valueOf(bTemp);
			} else {
				byteArrTemp = getByteArray(byteOrigin, iStartIndex, byteOrigin.length);
				saReturn[iArrIndex] = new String(byteArrTemp);
			}
		}
		return saReturn;
	}

	/**
	 * Copies bByteData[iStart..iEnd); iEnd below iStart throws NegativeArraySizeException.
	 */
	public static byte[] getByteArray(byte[] bByteData, int iStart, int iEnd) {
		byte[] b
			= new byte[(iEnd - iStart)];

		for (int i = iStart; i < iEnd; i++) {
			b[i - iStart] = bByteData[i];
		}

		return b;
	}

  /**
   * 주어진 문자열의 Byte위치 정보를 이용하여 해당 문자열을 얻어 리턴한다.
   *
   *	[EXAMPLE] 	
   *		bace 라는 문자열에서 a(1번 인덱스, 문자열 초기값 0)위치인 
   *		0x61값만을 가져오고자 할때는 getStringByte("bace", 1, 2)
   *		으로 처리하면......
   *		결과값은 "a"가 된다.
   *
   */
	public static String getStringByte(String line, int start, int end) {
		// Line 문자열의 Byte값 가변 문자열을 저장할 버퍼.....
		byte[] bTmpLine = line.getBytes();	

		// Byte 기준 이후부터 Byte 기준 까지 그대로 문자 스트링으로 변환....
		return new String(bTmpLine, start, end-start);
	}
}
