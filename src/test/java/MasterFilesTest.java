/*
 * Each test fills a source table, runs one program through Relay.run with its two leading
 * arguments, and compares the file written to data/ with the copy uploaded to the remote folder.
 * Before each test, TB_CFS_MST_FLAG's flags are set to "0" and its times to null. A "1" with a
 * send time afterwards therefore shows that the run got through its upload. Each file is a run of
 * 24-digit records with no separators: ten digits, four digits, then the ten-digit plate code from
 * PLUploader.runCarNo2Code.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** MakeExemptInfo, MakePreregistrInfo and MakeScarInfo: build, upload and flag their master files. */
class MasterFilesTest {

	/**
	 * Milliseconds in one day, used to place dates relative to now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeEach
	void flagsAreUnset() throws Exception {
		Relay.start();
		// Resetting every flag and time makes each test's flag assertions reflect only its own
		// run.
		Relay.update("update TB_CFS_MST_FLAG set EXEMPT_FLAG = ?, EXEMPT_SENDTIME = null, PRP_FLAG = ?, PRP_SENDTIME = null,"
				+ " PRP_CHG_TIME = null, RED_FLAG = ?, RED_SENDTIME = null", "0", "0", "0");
	}

	/** Builds name in data/, checks that the same bytes were uploaded, and gives its text. */
	private String built(String name, String... args) throws Exception {
		// Both copies are deleted so that a file left over from an earlier run cannot pass the
		// byte comparison.
		Files.deleteIfExists(Relay.DATA.resolve(name));
		Files.deleteIfExists(Relay.REMOTE.resolve(name));
		Relay.run(Relay.APP, args);
		// If the program built nothing, readAllBytes throws and the test fails.
		byte[] file = Files.readAllBytes(Relay.DATA.resolve(name));
		assertArrayEquals(file, Files.readAllBytes(Relay.REMOTE.resolve(name)));
		return new String(file);
	}

	private void exempt(String carNo, String documentNo, String exemptKbn, long fromDays, long toDays) throws Exception {
		// Dates are relative to the current time, so a span from -1 to 1 day covers today whatever
		// day the test runs.
		long now = System.currentTimeMillis();
		Relay.update("insert into EXEMPT_CARS_INFO (CAR_NO, DOCUMENT_NO, EXEMPT_KBN, ENFORCE_DATE, END_DATE) values (?, ?, ?, ?, ?)",
				carNo, documentNo, exemptKbn, new Timestamp(now + fromDays * DAY), new Timestamp(now + toDays * DAY));
	}

	@Test
	void exemptInfoListsTheCarsValidTodayInCarNoOrder() throws Exception {
		Relay.update("delete from EXEMPT_CARS_INFO");
		// Offsets are given in days. 13가1111 ended yesterday and 15가1111 starts tomorrow, so only
		// the first five rows are valid today.
		exempt("21러3078", "사회보장정보원-1", "0", -1, 1);
		exempt("14두6096", "복지정책과-2", "0", -1, 1);
		exempt("12가3456", "일반-3", "2", -1, 1);
		exempt("10가1111", "일반-4", "0", -1, 1);
		exempt("11가1111", "일반-5", "9", -1, 1);
		exempt("13가1111", "일반-6", "0", -9, -1);
		exempt("15가1111", "일반-7", "0", 1, 9);

		// Five records appear, with running numbers 1 to 5, ordered by plate code rather than by
		// insert order. For example, 10가1111 gives 9910001111 and comes first, and 21러3078 gives
		// 9921173078 and comes last. The EXEMPT_KBN 9 row is still listed.
		assertEquals("000000000100019910001111" + "000000000200039911001111" + "000000000300029912003456"
				+ "000000000400049914446096" + "000000000500039921173078", built("IMMCARNO", "MakeExemptInfo", "0", "0"));
		// Relay.rows joins columns with '|', and the boolean column reads TRUE.
		assertEquals(List.of("1|TRUE"), Relay.rows("select EXEMPT_FLAG, EXEMPT_SENDTIME is not null from TB_CFS_MST_FLAG"));
	}

	@Test
	void preregistrInfoSendsAdvmstForARealWorkDate() throws Exception {
		Relay.update("delete from TB_CFS_PRP_INFO_MST");
		Relay.update("insert into TB_CFS_PRP_INFO_MST (PRP_INFO_SEQ, CAR_NO, EXMP_CD) values (?, ?, ?)", 7, "21러3078", null);
		Relay.update("insert into TB_CFS_PRP_INFO_MST (PRP_INFO_SEQ, CAR_NO, EXMP_CD) values (?, ?, ?)", 3, "14두6096", "05");

		// The first ten digits carry PRP_INFO_SEQ (3 and 7), and records are ordered by plate
		// code. 20240229 is a real leap day.
		assertEquals("000000000300059914446096" + "000000000700019921173078",
				built("ADVMST", "MakePreregistrInfo", "0", "0", "20240229"));
		assertEquals(List.of("1|TRUE|TRUE"), Relay.rows("select PRP_FLAG, PRP_SENDTIME is not null, PRP_CHG_TIME is not null from TB_CFS_MST_FLAG"));
	}

	@Test
	void preregistrInfoOnlyFlagsWhenTheWorkDateIsNotReal() throws Exception {
		Files.deleteIfExists(Relay.DATA.resolve("ADVMST"));
		// 2023 is not a leap year, so SP_ADVREDUCE_CHK returns 0, the program prints that result,
		// and no ADVMST is built.
		String out = Relay.run(Relay.APP, "MakePreregistrInfo", "0", "0", "20230229");
		assertTrue(out.contains("SP_ADVREDUCE_CHK 오류 : 0"), out);
		assertFalse(Files.exists(Relay.DATA.resolve("ADVMST")));
		// The flag and send time are still set, but PRP_CHG_TIME stays null when the work date is
		// rejected.
		assertEquals(List.of("1|TRUE|FALSE"), Relay.rows("select PRP_FLAG, PRP_SENDTIME is not null, PRP_CHG_TIME is not null from TB_CFS_MST_FLAG"));
	}

	@Test
	void scarInfoSendsTheUnmodifiedReductionCars() throws Exception {
		Relay.update("delete from TB_CFS_SCAR_PL_MST");
		// The columns are SCAR_SEQ, CAR_NO, REDU_CD and MODI_YN. Only rows with REDU_CD "00" and
		// MODI_YN "N" should reach the file.
		Object[][] rows = {{9, "21러3078", "00", "N"}, {2, "14두6096", "00", "N"}, {1, "14두6043", "01", "N"}, {3, "69오6464", "00", "Y"}};
		for (Object[] row : rows) {
			Relay.update("insert into TB_CFS_SCAR_PL_MST (SCAR_SEQ, CAR_NO, REDU_CD, MODI_YN) values (?, ?, ?, ?)", row);
		}

		// Only SCAR_SEQ 2 and 9 appear; the REDU_CD "01" and MODI_YN "Y" rows are left out.
		assertEquals("000000000200019914446096" + "000000000900019921173078", built("REDCARNO", "MakeScarInfo", "0", "0"));
		assertEquals(List.of("1|TRUE"), Relay.rows("select RED_FLAG, RED_SENDTIME is not null from TB_CFS_MST_FLAG"));
	}

	@Test
	void uploadsLogInWithTheAccountsOfTheConfig() throws Exception {
		List<String> names = List.of("IMMCARNO", "ADVMST", "REDCARNO");
		for (String name : names) {
			Files.deleteIfExists(Relay.DATA.resolve(name));
			Files.deleteIfExists(Relay.REMOTE.resolve(name));
		}
		// replace puts "wrong" in front of every ftp_pw value, so each upload login fails.
		Relay.config("ftp_pw=", "ftp_pw=wrong");
		try {
			for (String[] args : new String[][] {{"MakeExemptInfo", "0", "0"}, {"MakePreregistrInfo", "0", "0", "20240229"}, {"MakeScarInfo", "0", "0"}}) {
				Relay.run(Relay.APP, args);
			}
		} finally {
			// Replacing "" with "" copies the config unchanged. Doing it in finally restores the
			// working password for later tests.
			Relay.config("", "");
		}
		// The files are built locally but not uploaded, and every flag stays "0", so a flag is
		// only set after a successful upload.
		for (String name : names) {
			assertTrue(Files.exists(Relay.DATA.resolve(name)));
			assertFalse(Files.exists(Relay.REMOTE.resolve(name)));
		}
		assertEquals(List.of("0|0|0"), Relay.rows("select EXEMPT_FLAG, PRP_FLAG, RED_FLAG from TB_CFS_MST_FLAG"));
	}

	@Test
	void wrongArgumentCountBuildsNothing() throws Exception {
		Files.deleteIfExists(Relay.DATA.resolve("REDCARNO"));
		// Only one argument is passed where two are required, so the program prints its message
		// and stops before building anything.
		String out = Relay.run(Relay.APP, "MakeScarInfo", "0");
		assertTrue(out.contains("총 2개의 args를 입력하지 않았습니다."), out);
		assertFalse(Files.exists(Relay.DATA.resolve("REDCARNO")));
		assertEquals(List.of("0"), Relay.rows("select RED_FLAG from TB_CFS_MST_FLAG"));
	}
}
