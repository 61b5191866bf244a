/*
 * Pins StringUtil's byte and text helpers: hex conversion both ways, big-endian unsigned reads,
 * charset decoding, whitespace collapse, MD5, zero padding, justify, and byte-level split and cut.
 * Ranges are start-inclusive and end-exclusive. Byte widths count a Korean syllable as three
 * bytes, as in UTF-8.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void hexBothWays() {
		assertEquals("AB0F", StringUtil.toHexString(new byte[] {(byte) 0xAB, 0x0F}));
		// Bytes from index 1 up to but not including 2 give "0F".
		assertEquals("0F", StringUtil.toHexString(new byte[] {(byte) 0xAB, 0x0F, 0x10}, 1, 2));
		assertArrayEquals(new byte[] {(byte) 0xAB, 0x0F}, StringUtil.toHexBytes("ab0f"));
		// With an odd digit count, the last digit becomes a high nibble over a zero low nibble:
		// "ABC" gives AB, C0.
		assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xC0}, StringUtil.toHexBytes("ABC"));
	}

	@Test
	void toLongReadsBigEndianUnsignedBytes() {
		// 0x01 * 256 + 0x02 = 258.
		assertEquals(258L, StringUtil.toLong(new byte[] {0x01, 0x02}));
		// Bytes 1 and 2, 0xFF and 0x01, give 65281. 0xFF counts as 255, not -1.
		assertEquals(0xFF01L, StringUtil.toLong(new byte[] {0x7F, (byte) 0xFF, 0x01}, 1, 3));
	}

	@Test
	void charsets() {
		assertTrue(StringUtil.isSupportedEncoding("UTF-8"));
		assertFalse(StringUtil.isSupportedEncoding("NO-SUCH-CHARSET"));
		byte[] utf8 = "가".getBytes(StandardCharsets.UTF_8);
		// UTF-8 bytes carried as ISO-8859-1 characters are decoded again as UTF-8.
		assertEquals("가", StringUtil.toEncString(new String(utf8, StandardCharsets.ISO_8859_1), "UTF-8"));
		assertEquals("가", StringUtil.toEncString(utf8, "UTF-8"));
		// An unknown charset gives null instead of throwing.
		assertNull(StringUtil.toEncString(utf8, "NO-SUCH-CHARSET"));
	}

	@Test
	void toWhiteSpaceCollapsesRunsAndTrims() {
		assertEquals("a b c", StringUtil.toWhiteSpace(" \ta \r\n b  c\n"));
	}

	@Test
	void md5IsThirtyTwoLowercaseHexDigits() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtil.MD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.MD5("abc"));
	}

	@Test
	void zeroPaddingNeverCuts() {
		assertEquals("007", StringUtil.ntos(7, 3));
		// Zeros go in front of the minus sign. A value wider than the width is kept whole.
		assertEquals("0-5", StringUtil.ntos(-5, 3));
		assertEquals("12345", StringUtil.ltos(12345L, 3));
		assertEquals("xxx", StringUtil.getString('x', 3));
	}

	@Test
	void justifyPadsOrCuts() {
		assertEquals("ab**", StringUtil.justify(StringUtil.LEFT, "ab", "*", 4));
		assertEquals("**ab", StringUtil.justify(StringUtil.RIGHT, "ab", "*", 4));
		// Longer text is cut to the width, and text of exactly the width is left as it is.
		assertEquals("abc", StringUtil.justify(StringUtil.LEFT, "abcdef", "*", 3));
		assertEquals("ab", StringUtil.justify(StringUtil.LEFT, "ab", "*", 2));
		// 가 takes 3 bytes, and 나 would pass 4, so the cut falls before 나 and one '*' fills the
		// rest.
		assertEquals("가*", StringUtil.justify(StringUtil.LEFT, "가나", "*", 4));
		// null text gives "", not a padded string.
		assertEquals("", StringUtil.justify(StringUtil.LEFT, null, "*", 2));
	}

	@Test
	void splitKeepsEmptyFields() throws Exception {
		// Six slots are asked for, but the text holds five fields, the last one empty, so the
		// sixth slot is null.
		assertArrayEquals(new String[] {"a", "", "bc", "가", "", null}, StringUtil.split("a,,bc,가,", (byte) ',', 6));
		assertEquals("d", StringUtil.split("abc,d", (byte) ',', 2)[1]);
	}

	@Test
	void getStringByteCutsByBytes() {
		// Byte 1 up to byte 2 of "bace" is "a".
		assertEquals("a", StringUtil.getStringByte("bace", 1, 2));
		// Bytes 3 to 6 are exactly the three bytes of 나.
		assertEquals("나", StringUtil.getStringByte("가나", 3, 6));
		assertArrayEquals(new byte[] {2, 3}, StringUtil.getByteArray(new byte[] {1, 2, 3}, 1, 3));
	}
}
