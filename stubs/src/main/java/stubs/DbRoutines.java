package stubs;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;

/**
 * Stand-in for routines of the Tibero database that the given SQL calls, bound as HSQLDB Java
 * routines by routines.sql. FUN_CAR_CODE is bound to PLUploader.runCarNo2Code itself.
 */
public class DbRoutines {

	private static final DateTimeFormatter WORK_DATE = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

	/** SUBSTRB(s, pos, len): len bytes of s from byte pos (1-based), counting UTF-8 bytes. */
	public static String substrb(String s, int pos, int len) {
		if (s == null) {
			return null;
		}
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		int from = Math.min(Math.max(pos, 1) - 1, bytes.length);
		int to = Math.min(from + len, bytes.length);
		return new String(Arrays.copyOfRange(bytes, from, to), StandardCharsets.UTF_8);
	}

	/** SP_ADVREDUCE_CHK(IN work_date, OUT result): 1 when work_date is a real date written YYYYMMDD, else 0. */
	public static void spAdvreduceChk(String workDate, BigDecimal[] result) {
		int ok = 0;
		if (workDate != null && workDate.matches("\\d{8}")) {
			try {
				LocalDate.parse(workDate, WORK_DATE);
				ok = 1;
			} catch (DateTimeParseException e) {
				ok = 0;
			}
		}
		result[0] = BigDecimal.valueOf(ok);
	}
}
