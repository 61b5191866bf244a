/*
 * Checks PLUploader.runCarNo2Code, which turns a plate number into a ten-digit code, or
 * "0000000000" for a plate it cannot encode. The cases cover two- and three-digit fronts, fronts
 * with region names, unknown regions or class syllables, an all-zero serial, spaces, and
 * diplomatic plates. main is checked by capturing what it prints for its own sample plates.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PLUploaderTest {

	/**
	 * The code returned for any plate that cannot be encoded.
	 */
	private static final String NONE = "0000000000";

	@Test
	void mainPrintsTheCodeOfEachSamplePlate() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so everything main prints reaches the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			PLUploader.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// Collapsing whitespace to single spaces makes the comparison hold whatever separators or
		// line ends main prints.
		assertEquals("0004332416 9921173078 9921173071 9969356464 9921173121 9914446096 9914446043",
				out.toString().trim().replaceAll("\\s+", " "));
	}

	@Test
	void plateLengthsDecideTheLayout() {
		assertEquals("9921173078", PLUploader.runCarNo2Code("21러3078"));
		assertEquals("8123004567", PLUploader.runCarNo2Code("123가4567"));
		assertEquals("0001001234", PLUploader.runCarNo2Code("서울1가1234"));
		assertEquals("0012003456", PLUploader.runCarNo2Code("서울12가3456"));
		// A one-digit front, a five-digit serial or a missing class digit each give no code.
		assertEquals(NONE, PLUploader.runCarNo2Code("2러3078"));
		assertEquals(NONE, PLUploader.runCarNo2Code("21러30781"));
		assertEquals(NONE, PLUploader.runCarNo2Code("서울가12345"));
		assertEquals(NONE, PLUploader.runCarNo2Code("가나다1234"));
	}

	@Test
	void unknownRegionOrClassGivesNoCode() {
		assertEquals(NONE, PLUploader.runCarNo2Code("평양12가3456"));
		assertEquals(NONE, PLUploader.runCarNo2Code("012가3456"));
		assertEquals(NONE, PLUploader.runCarNo2Code("21뷁3078"));
		assertEquals(NONE, PLUploader.runCarNo2Code("서울12뷁3456"));
	}

	@Test
	void zerosAndSpaces() {
		assertEquals(NONE, PLUploader.runCarNo2Code("21가0000"));
		// Spaces inside and around the plate are ignored, so this gives the same code as
		// "21러3078".
		assertEquals("9921173078", PLUploader.runCarNo2Code(" 21러 3078 "));
	}

	@Test
	void diplomaticPlatesUseRegionAndClass98() {
		// The forms with and without the hyphen give the same code. "외교1-2345" has too few front
		// digits and gets none.
		assertEquals("9812983456", PLUploader.runCarNo2Code("외교123456"));
		assertEquals("9812983456", PLUploader.runCarNo2Code("영사12-3456"));
		assertEquals(NONE, PLUploader.runCarNo2Code("외교1-2345"));
	}
}
