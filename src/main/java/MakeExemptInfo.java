/*
 * Builds a fixed-width list of exempt vehicles from EXEMPT_CARS_INFO and uploads it. main loads
 * the database and upload settings from a properties file into the static arrays, which every
 * later call reads. It then runs runMakeExemptMstBin, which queries the vehicles whose exemption
 * is in force now and writes one 24-character record per row with no separator. That method passes
 * the file to setFtpData and marks TB_CFS_MST_FLAG only when the upload result is zero or more.
 * The elapsed time in seconds is returned for main to log.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MakeExemptInfo
{
	/**
	 * Driver class, connection URL, user and password, in the order getOrclConn passes them; each
	 * entry stays null until main loads it.
	 */
	private static String[] g_strDB = new String[4];
	/** The upload account, id then password, from config.properties. */
	private static String[] g_strFTP = new String[2];
	private final Logger logger = Logger.getLogger(MakeExemptInfo.class);
	
   public static void main(String[] args)
   {
      try 
      {
	      String propFile = "/gpta/source-app/cfs/relay_jar/config.properties";
	      Properties props = new Properties();
	      FileInputStream fis = new FileInputStream(propFile);
	      BufferedInputStream bis = new BufferedInputStream(fis);
	      props.load(bis);
	      
	      g_strDB[0] = props.getProperty("db_driver");
	      g_strDB[1] = props.getProperty("db_connect");
	      g_strDB[2] = props.getProperty("db_id");
	      g_strDB[3] = props.getProperty("db_pw");
	      g_strFTP[0] = props.getProperty("ftp_id");
	      g_strFTP[1] = props.getProperty("ftp_pw");

	      System.out.println(String.format("=== DB접속정보 : %s, %s", g_strDB[1], g_strDB[2]));
      } 
      catch(Exception e) 
      {
    	  // A failed load is only printed, and the run goes on with whatever settings were read;
    	  // with none, getOrclConn fails on the null driver name.
    	  e.printStackTrace();
      }
	  		
		MakeExemptInfo obj = new MakeExemptInfo();
	  
		try
        {
			// Exactly two arguments, each parsed as long, are required; a wrong count ends the
			// process with status 0, and a non-numeric value throws NumberFormatException, which
			// the catch below prints.
			if(args.length != 2)
			{
				System.err.println("총 2개의 args를 입력하지 않았습니다.");
				System.err.println("파라미터 의미 없음");
				System.exit(0);
			}

			double d = obj.runMakeExemptMstBin(Long.parseLong(args[0]), Long.parseLong(args[1]));
			obj.logger.info("=== 파일 생성 소요시간 : " + d);
        }
        catch(Exception e)
        {
            e.printStackTrace();  	          
		}
	    System.exit(0);   	   	
   }
	
   private Connection	getOrclConn() throws Exception
	{
		// Registers the driver by class name, then opens a new connection on each call; callers
		// close it in their finally blocks.
		Class.forName(g_strDB[0]);
	    return DriverManager.getConnection(g_strDB[1], g_strDB[2], g_strDB[3]);
	}
   
   private double runMakeExemptBin() throws Exception
   {
	   long start = System.currentTimeMillis();
	   String sql = "";
	   Connection conn = null;
	   PreparedStatement ps = null;
	   ResultSet	 	rs = null;

		try {
			conn = getOrclConn();		
			
		  sql = "select * from (";
	      /* 복지정책과 문서 : 면제코드 04 */
		  sql += "select car_no, '04' as exempt_cd, car_no_hex, document_no, enforce_date, end_date from exempt_cars_info";
		  sql += " where document_no like '복지정책과%'";
		  sql += " UNION ALL ";
		  
	      /* 사회보장정보원 문서 : 면제코드 03 */
		  sql += " select car_no, '03' as exempt_cd, car_no_hex, document_no, enforce_date, end_date from exempt_cars_info";
		  sql += " where document_no  like '사회보장정보원%'";
		  sql += " UNION ALL ";
		  
	      /* 그 외 : EXEMPT_KBN 기준 면제코드 */
		  sql += "	select car_no, decode(EXEMPT_KBN, '0', '01', '2', '02', '03') as exempt_cd, car_no_hex, document_no, enforce_date, end_date from exempt_cars_info";
		  // A document_no that holds either name but not at its start matches none of the three
		  // branches, so that vehicle is left out of the result.
		  sql += " where not (document_no like '%복지정책과%'  or document_no like '%사회보장정보원%')";
		  
		  sql += " ) ";
		  // Dates are compared as yyyymmdd strings, so a row counts as active for the whole of its
		  // enforce day and its end day, whatever the time.
		  sql += " where to_char(enforce_date,'yyyymmdd') <= to_char(sysdate, 'yyyymmdd')";
		  sql += " and to_char(end_date, 'yyyymmdd')    >= to_char(sysdate, 'yyyymmdd')";
		  sql += " and car_no_hex != '0000000000'";
		  sql += " order by car_no_hex";
			
		  ps = conn.prepareStatement(sql);
			
		  rs	= ps.executeQuery();
		  rs.setFetchSize(10000);     
			
		  Statement	stmt	= conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		  stmt.setFetchSize(10000);
			
		  rs	= stmt.executeQuery(sql);
		  String str = "";
		  int n = 0;
		  
		  File file = new File("./ExemptPL.bin");
		  FileOutputStream fos = new FileOutputStream(file);
		  
		  while(rs.next())
		  {			
			  n++;
			  
			  if((n % 100 == 0))
			  {
				  System.out.println("===== : " + n);
			  }
			  
			  // The record is the 10-digit running count, '00', the code as two digits, then
			  // car_no_hex; for example, the fifth row with code '04' and hex 'AB12' gives
			  // 00000000050004AB12.
			  str = String.format("%010d%s%02d%s", n, "00"
					  												, Integer.parseInt(rs.getString(2)), rs.getString(3));
			  fos.write(str.getBytes());
		  }
		  
		  fos.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally				
		{			
			if(rs    != null) rs.close();

			if(ps    != null) ps.close();
			
			if(conn  != null) conn.close();
		}

		System.out.println("===== insert ok");
		long end = System.currentTimeMillis();

		return (end - start)/1000.0;		
   }
   
   private double runMakeExemptMstBin(long nStart, long nEnd) throws Exception
   {
	   long start = System.currentTimeMillis();
	   Connection conn = null;
	   PreparedStatement ps = null;
	   ResultSet	 	rs = null;

		try {
			conn = getOrclConn();
		
			StringBuffer strSQL = new StringBuffer();
			
			// ROWNUM is assigned in the outer query over the sorted inline view, so sequence
			// numbers run 1, 2, 3 in CAR_NO order. Car codes that the function returns as '없음',
			// '숫자오류2' or '숫자오류3' become '0', which LPAD turns into 0000000000, and results longer
			// than 10 characters are cut to 10.
			strSQL.append("		SELECT LPAD(ROWNUM, 10, '0') AS SEQ, '00' AS REG, NVL(DIV, '01') AS DIV, LPAD(DECODE(FUN_CAR_CODE(NVL(CAR_NO,'0')),'없음','0', '숫자오류2', '0', '숫자오류3', '0', FUN_CAR_CODE(NVL(CAR_NO,'0'))), 10, '0') AS CARCODE");
			strSQL.append("		FROM");
			strSQL.append("		(");
			// SUBSTRB takes the first 12 bytes of DOCUMENT_NO, so a prefix matches only when the
			// database character set stores that four-character literal in exactly 12 bytes;
			// otherwise EXEMPT_KBN decides the code.
			strSQL.append("		    SELECT CAR_NO, DECODE(SUBSTRB(DOCUMENT_NO, 1, 12), '사회보장', '03', '복지정책', '04', DECODE(EXEMPT_KBN, '0', '01', '2', '02', '03')) AS DIV");
			strSQL.append("		    FROM EXEMPT_CARS_INFO A");
			// Full date and time are compared against SYSDATE here, unlike the day-level string
			// comparison in runMakeExemptBin.
			strSQL.append("			WHERE ENFORCE_DATE <= SYSDATE");
			strSQL.append("			AND END_DATE >= SYSDATE");
			strSQL.append("			ORDER BY CAR_NO");
			strSQL.append("		)");
		
			logger.info(strSQL.toString());
			
			Statement	stmt	= conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setFetchSize(10000);
			
			rs	= stmt.executeQuery(strSQL.toString());
			String str = "";
			int n = 0;
		
			File file = new File("/gpta/source-app/cfs/relay_jar/data/IMMCARNO");
			FileOutputStream fos = new FileOutputStream(file);

			while(rs.next())
			{			
				n++;

				if((n % 10000 == 0))
				{
					logger.info("===== : " + n);
				}

				// Fields are joined with no separator; for example, row 7 with DIV 03 and car code
				// 1234 gives 000000000700030000001234, 24 characters.
				str = String.format("%s%s%s%s", rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
				fos.write(str.getBytes());
			}

			fos.close();
			logger.info(strSQL.toString());
			
			// A negative result skips the flag update, so TB_CFS_MST_FLAG is touched only after an
			// upload that did not fail; the early return still runs the finally block.
			if(this.setFtpData(file, "IMMCARNO") < 0) 
			{
				logger.debug("===== 업로드 대상 파일 없음(IMMCARNO)");
				long end = System.currentTimeMillis();
				return (end - start)/1000.0;
			}
			
			// With no WHERE clause, every row in TB_CFS_MST_FLAG gets the flag and the current
			// send time.
			String sql = "update TB_CFS_MST_FLAG  set EXEMPT_FLAG = '1', EXEMPT_SENDTIME = SYSDATE ";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
		} 
		finally				
		{			
			if(rs    != null) rs.close();

			if(ps    != null) ps.close();
			
			if(conn  != null) conn.close();
		}

		logger.info("===== make ok");
		long end = System.currentTimeMillis();
		
		// Elapsed seconds as a fraction, e.g. 2500 ms gives 2.5.
		return (end - start)/1000.0;		
   }
   
	/**
	 * Returns the result code that upload3 leaves under "return" in the map, or -1 if upload3
	 * throws.
	 */
	private int setFtpData(File file, String fileNm)
	{
		FTPUtil sftp = new FTPUtil();
		
		logger.debug("======== 업로드 시작 : " + fileNm);
		sftp.init("203.0.113.10", g_strFTP[0], g_strFTP[1]);

		Map<String, String> map = new HashMap<String, String>();
		// Seeding with 0 means an upload that neither throws nor writes a code counts as success
		// to the callers, which stop only on a negative value.
		map.put("return", "0");
		
		try
		{
			sftp.upload3("/gpta/source-web/cfs/relay/data/", file, fileNm, fileNm, map);
		}
		catch(Exception e) { e.printStackTrace(); map.put("return", "-1"); }
		
		logger.debug("======== " + " : " + map.get("return"));

		int nReturn = Integer.parseInt(map.get("return"));
		
		sftp.disconnect();

		logger.debug("======== 업로드  끝 : " + nReturn);
		
		return nReturn;
	}
   
   
}
