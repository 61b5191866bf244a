/*
 * Runs FileMove in a temp folder and checks that a day's images leave the source folder and land
 * in the target folder for that day. Backslashes are not separators on Linux, so each Windows path
 * the program uses is a single folder name inside the working folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FileMoveTest {

	@Test
	void movesEachDaysImagesIntoTheFolderMadeForThatDay() throws Exception {
		Path work = Files.createTempDirectory("filemove");
		// On Linux the Windows paths of the program are flat names in the working folder.
		Path source = Files.createDirectory(work.resolve("E:\\혼잡_센터_이미지 백업\\DOTR\\\\20100315\\\\01\\\\IMAGE"));
		Files.write(source.resolve("a.jpg"), new byte[] {1});
		Files.write(source.resolve("b.jpg"), new byte[] {2});

		Relay.run(work, "FileMove");

		// The day 20100315 from the source name reappears in the target name, with its year 2010
		// as a separate part.
		String[] moved = work.resolve("E:\\혼잡_센터_이미지 백업\\New\\\\2010\\\\01\\\\20100315").toFile().list();
		Arrays.sort(moved);
		assertEquals("[a.jpg, b.jpg]", Arrays.toString(moved));
		// The images are moved, not copied.
		assertFalse(Files.exists(source.resolve("a.jpg")));
	}
}
