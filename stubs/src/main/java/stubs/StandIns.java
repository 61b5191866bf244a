package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpFileSystemAccessor;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemProxy;
import org.hsqldb.server.Server;

/**
 * Launcher of the stand-ins for the hosts that these machines lack: the database server (HSQLDB
 * with Oracle syntax in place of Tibero) on localhost:8629, database gtpadevdb, and the relay
 * SFTP server (Apache MINA SSHD) on 127.0.0.1:10040 over this machine's own file system.
 * Usage: java -cp cfs-relay.jar:cfs-relay-stubs.jar stubs.StandIns <data folder>
 */
public class StandIns {

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "standin-data"));
	}

	public static void start(Path dir) throws Exception {
		// Read once when HSQLDB loads: the classes that the Java routines may call.
		System.setProperty("hsqldb.method_class_names", "PLUploader.*;stubs.DbRoutines.*");
		Files.createDirectories(dir);
		boolean isNew = !Files.exists(dir.resolve("gtpadevdb.properties"));

		Server db = new Server();
		db.setLogWriter(null);
		db.setAddress("127.0.0.1");
		db.setPort(8629);
		db.setDatabaseName(0, "gtpadevdb");
		db.setDatabasePath(0, "file:" + dir.resolve("gtpadevdb") + ";sql.syntax_ora=true");
		db.setNoSystemExit(true);
		db.start();
		if (isNew) {
			try (Connection conn = DriverManager.getConnection("jdbc:hsqldb:hsql://localhost:8629/gtpadevdb", "SA", "")) {
				runScript(conn, "schema.sql");
				runScript(conn, "routines.sql");
			}
		}

		Properties users = new Properties();
		try (InputStream in = StandIns.class.getResourceAsStream("/sftp-users.properties")) {
			users.load(in);
		}
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser"));
		hostKey.setAlgorithm(KeyUtils.EC_ALGORITHM);
		SshServer sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		sftp.setPort(10040);
		sftp.setKeyPairProvider(hostKey);
		sftp.setPasswordAuthenticator((user, password, session) -> password.equals(users.getProperty(user)));
		// MINA resolves "a/b/" to "a/b/.", which it cannot create; a real server's mkdir takes the trailing slash.
		SftpFileSystemAccessor mkdirTakesTrailingSlash = new SftpFileSystemAccessor() {
			@Override
			public void createDirectory(SftpSubsystemProxy subsystem, Path path) throws IOException {
				SftpFileSystemAccessor.super.createDirectory(subsystem, path.normalize());
			}
		};
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory.Builder().withFileSystemAccessor(mkdirTakesTrailingSlash).build()));
		sftp.start();

		// FTPUtil checks host keys strictly against ${user.home}/.ssh/known_hosts.
		PublicKey key = hostKey.loadKeys(null).iterator().next().getPublic();
		String line = "[localhost]:10040 " + PublicKeyEntry.toString(key);
		Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
		Files.createDirectories(knownHosts.getParent());
		if (!Files.exists(knownHosts) || !Files.readAllLines(knownHosts).contains(line)) {
			Files.write(knownHosts, Collections.singletonList(line), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		System.out.println("stand-ins started: database localhost:8629/gtpadevdb, SFTP 127.0.0.1:10040");
	}

	/** Runs the statements of a script on the class path, split at ';', skipping '--' comment lines. */
	private static void runScript(Connection conn, String name) throws Exception {
		String text;
		try (InputStream in = StandIns.class.getClassLoader().getResourceAsStream(name)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Statement stmt = conn.createStatement()) {
			for (String sql : text.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					stmt.execute(sql);
				}
			}
		}
	}
}
