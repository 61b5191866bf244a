/*
 * Runs the BasicInfoDB2File program as a child process with run code 0, 1, 2 or an unknown code,
 * against the database and the app, data and remote folders that Relay sets up. Before each test,
 * RFID_INFO is emptied and given a single row "OLD", so each test can tell whether the program
 * replaced the table or left it alone. Code 0 loads today's RFID CSV from the remote folder into
 * RFID_INFO and moves the file to data/. Code 1 moves today's prefix files. Code 2 writes
 * EXEMPT_CARS_INFO to a CSV in the working folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BasicInfoDB2FileTest {

	/**
	 * Built from Relay.TODAY in yyyyMMdd form, so the name matches the day on which the child
	 * process runs.
	 */
	private final String rfidFile = "RFID_CARS_INFO_" + Relay.TODAY + ".CSV";

	@BeforeEach
	void tableHoldsAnOldRow() throws Exception {
		// start only acts on its first call, so every test may call it.
		Relay.start();
		Relay.update("delete from RFID_INFO");
		// This marker row shows whether a run replaced the table or kept it; its other four
		// columns stay null, which the last test checks.
		Relay.update("insert into RFID_INFO (RFID_TAG, CAR_NO) values (?, ?)", "OLD", "99가9999");
	}

	@Test
	void rfidInsertReplacesRfidInfoWithTheDownloadedFile() throws Exception {
		// The first line is a header and the two data rows follow it. The field " 2", with its
		// leading space, is stored as 2, as the assertion below shows.
		Files.writeString(Relay.REMOTE.resolve(rfidFile), "\"RFID_TAG\",\"CAR_NO\",\"CAR_TYPE_KBN\",\"DAMAGE_NO\",\"WEEK_WRONG_NO\"\n"
				+ "\"T1\",\"21러3078\",\"1\",\"0\",\" 2\"\n\"T2\",\"서울4보2416\",\"2\",\"3\",\"0\"\n");

		Relay.run(Relay.APP, "BasicInfoDB2File", "0");

		// Each row holds the five CSV fields plus a sixth column computed from CAR_NO. For
		// example, "21러3078" gives 9921173078, the same value PLUploaderTest expects from
		// runCarNo2Code. The OLD row is gone, so the table was replaced rather than appended to.
		assertEquals(List.of("T1|21러3078|1|0|2|9921173078", "T2|서울4보2416|2|3|0|0004332416"),
				Relay.rows("select * from RFID_INFO order by RFID_TAG"));
		// After a successful load, the file is left in neither the remote folder nor the app
		// folder, only in data/.
		assertFalse(Files.exists(Relay.REMOTE.resolve(rfidFile)));
		assertFalse(Files.exists(Relay.APP.resolve(rfidFile)));
		assertTrue(Files.exists(Relay.DATA.resolve(rfidFile)));
	}

	@Test
	void rfidInsertKeepsTheOldRowsWhenALineAfterTheFirstHundredIsBad() throws Exception {
		// This builds 150 rows in which only row 120 has "x" in place of a number. The first
		// hundred rows are valid, so the OLD row can only survive if the whole load is undone.
		StringBuilder csv = new StringBuilder("header\n");
		for (int i = 1; i <= 150; i++) {
			csv.append("\"T").append(i).append("\",\"21러3078\",\"1\",\"").append(i == 120 ? "x" : "0").append("\",\"0\"\n");
		}
		Files.writeString(Relay.REMOTE.resolve(rfidFile), csv);

		Relay.run(Relay.APP, "BasicInfoDB2File", "0");

		assertEquals(List.of("OLD"), Relay.rows("select RFID_TAG from RFID_INFO"));
		// The failed run leaves its downloaded file in the app folder, so it is removed to keep
		// later runs from seeing it.
		Files.deleteIfExists(Relay.APP.resolve(rfidFile));
	}

	@Test
	void prefixDownloadMovesThePrefixFilesThatArrived() throws Exception {
		String a = "T_PREFIX_INFO_A_" + Relay.TODAY + ".CSV";
		String b = "T_PREFIX_INFO_B_" + Relay.TODAY + ".CSV";
		for (String name : List.of(a, b)) {
			// This clears copies left in data/ by earlier runs, so the readString check below can
			// only see this run's file.
			Files.deleteIfExists(Relay.DATA.resolve(name));
			Files.writeString(Relay.REMOTE.resolve(name), name);
		}
		Relay.run(Relay.APP, "BasicInfoDB2File", "1");
		for (String name : List.of(a, b)) {
			assertEquals(name, Files.readString(Relay.DATA.resolve(name)));
			assertFalse(Files.exists(Relay.REMOTE.resolve(name)));
			Files.delete(Relay.DATA.resolve(name));
		}

		// Only B is on the remote side this time. A must stay absent, which shows the program
		// moves whichever prefix files arrived and does not need both.
		Files.writeString(Relay.REMOTE.resolve(b), "only b");
		Relay.run(Relay.APP, "BasicInfoDB2File", "1");
		assertEquals("only b", Files.readString(Relay.DATA.resolve(b)));
		assertFalse(Files.exists(Relay.DATA.resolve(a)));
	}

	@Test
	void exemptCsvWritesEveryExemptCarAsTwentySevenFields() throws Exception {
		Relay.update("delete from EXEMPT_CARS_INFO");
		// This timestamp should appear as 20240131090807 in the first CSV field.
		Timestamp enforce = Timestamp.valueOf("2024-01-31 09:08:07");
		Relay.update("insert into EXEMPT_CARS_INFO (ENFORCE_DATE, CAR_NO, OWNER, USE_REMARK) values (?, ?, ?, ?)", enforce, "21러3078", "홍길동", "끝");
		// This row sets only CAR_NO and EXEMPT_KBN, so every other column is null and is written
		// out as the text "null".
		Relay.update("insert into EXEMPT_CARS_INFO (CAR_NO, EXEMPT_KBN) values (?, ?)", "14두6096", "2");
		Path work = Files.createTempDirectory("exemptcsv");

		// A fresh temp folder is used because code 2 writes its CSV into the working folder.
		Relay.run(work, "BasicInfoDB2File", "2");

		// The file is UTF-8 with CRLF line ends. Sorting the lines fixes their order, since
		// "2024…" sorts before "null,…".
		String[] lines = new String(Files.readAllBytes(work.resolve("vo co9n\t.csv")), StandardCharsets.UTF_8).split("\r\n");
		Arrays.sort(lines);
		assertEquals(2, lines.length);
		// The limit of -1 keeps trailing empty fields, so the count of 27 includes them.
		String[] first = lines[0].split(",", -1);
		assertEquals(27, first.length);
		assertEquals(List.of("20240131090807", "21러3078", "홍길동", "끝"), List.of(first[0], first[1], first[10], first[26]));
		assertTrue(lines[1].startsWith("null,14두6096,"), lines[1]);
		// EXEMPT_KBN 2 is the third-last field, and the last two fields are null for this row.
		assertTrue(lines[1].endsWith(",2,null,null"), lines[1]);
	}

	@Test
	void unknownRunCodeOrMissingFileTouchesNothing() throws Exception {
		Files.deleteIfExists(Relay.REMOTE.resolve(rfidFile));
		// 9 is none of the codes 0, 1 or 2.
		String out = Relay.run(Relay.APP, "BasicInfoDB2File", "9");
		assertTrue(out.contains("잘못된 파라미터 입력"), out);

		// With the RFID file deleted above, code 0 finds nothing to download and leaves RFID_INFO
		// untouched.
		out = Relay.run(Relay.APP, "BasicInfoDB2File", "0");
		assertTrue(out.contains("다운로드 대상 파일 없음"), out);
		assertEquals(List.of("OLD|99가9999|null|null|null|null"), Relay.rows("select * from RFID_INFO"));
	}
}
