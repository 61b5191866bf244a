/*
 * Exercises FTPUtil against the SFTP server that Relay.start launches on this machine. Remote
 * paths are plain local folders, so every result can be checked with java.nio. Each test gets
 * fresh local and remote temp folders, a session opened by init before it and closed by disconnect
 * after it. upload3 and download2 report through the map entry "return": "1" on success and "-1"
 * for a missing file. download returns a stream, or null for a missing file.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** FTPUtil's public calls through the SFTP stand-in, over this machine's folders. */
class FTPUtilTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own FTPUtil and session.
	 */
	private final FTPUtil sftp = new FTPUtil();
	private Path local;
	private Path remote;

	@BeforeEach
	void connect() throws Exception {
		Relay.start();
		local = Files.createTempDirectory("local");
		remote = Files.createTempDirectory("remote");
		// The host must be "localhost" because the server's key is recorded in known_hosts under
		// [localhost]:10040, and FTPUtil checks host keys strictly.
		sftp.init("localhost", "relay_user", "FTP_PASSWORD");
	}

	@AfterEach
	void disconnect() {
		sftp.disconnect();
	}

	private File localFile(String name, String text) throws Exception {
		return Files.writeString(local.resolve(name), text).toFile();
	}

	@Test
	void upload3ThenDownload2GivesTheSameBytes() throws Exception {
		// One map is reused across calls, and each call overwrites "return", so each assertion
		// reads the result of the call just before it.
		Map<String, String> map = new HashMap<>();
		// The Korean text checks that non-ASCII bytes arrive unchanged.
		sftp.upload3(remote.toString(), localFile("up.bin", "relay 데이터"), "up.bin", "up.bin", map);
		assertEquals("1", map.get("return"));
		assertEquals("relay 데이터", Files.readString(remote.resolve("up.bin")));

		sftp.download2(remote.toString(), "up.bin", local.resolve("down.bin").toString(), map);
		assertEquals("1", map.get("return"));
		assertArrayEquals(Files.readAllBytes(remote.resolve("up.bin")), Files.readAllBytes(local.resolve("down.bin")));

		sftp.download2(remote.toString(), "missing.bin", local.resolve("none.bin").toString(), map);
		// A missing remote file is reported as "-1" instead of an exception.
		assertEquals("-1", map.get("return"));
	}

	@Test
	void fileDeleteRemovesTheRemoteFile() throws Exception {
		Files.writeString(remote.resolve("old.csv"), "x");
		sftp.fileDelete(remote.resolve("old.csv").toString());
		assertFalse(Files.exists(remote.resolve("old.csv")));
	}

	@Test
	void mkdirCreatesNestedFolders() throws Exception {
		// mkdir2 takes an absolute path. The relative "c/d" given to mkdir then lands under a/b,
		// so mkdir2 leaves the session in the folder it made.
		sftp.mkdir2(remote + "/a/b");
		assertTrue(Files.isDirectory(remote.resolve("a/b")));
		sftp.mkdir("c/d");
		assertTrue(Files.isDirectory(remote.resolve("a/b/c/d")));
	}

	@Test
	void uploadsChmodRenameOrJustPut() throws Exception {
		// The true flag gives the uploaded file rwxrwxrwx permissions.
		sftp.upload(remote.toString(), localFile("open.dat", "1"), true);
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(remote.resolve("open.dat"))));

		// The file is sent as tmp.dat and renamed to final.dat, so no tmp.dat remains.
		sftp.upload(remote.toString(), localFile("tmp.dat", "2"), "tmp.dat", "final.dat");
		assertEquals("2", Files.readString(remote.resolve("final.dat")));
		assertFalse(Files.exists(remote.resolve("tmp.dat")));

		// With null names, the file is stored under the local file's own name.
		sftp.upload2(remote.toString(), localFile("plain.dat", "3"), null, null);
		assertEquals("3", Files.readString(remote.resolve("plain.dat")));
	}

	@Test
	void downloadReturnsAStreamOrNull() throws Exception {
		Files.writeString(remote.resolve("in.txt"), "stream");
		// try-with-resources closes the stream before the session is used again.
		try (InputStream in = sftp.download(remote.toString(), "in.txt")) {
			assertEquals("stream", new String(in.readAllBytes()));
		}
		assertNull(sftp.download(remote.toString(), "missing.txt"));
	}
}
