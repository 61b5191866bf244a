import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.StandIns;

/**
 * Shared by the tests of the programs: starts the stand-ins once, writes config.properties where
 * the programs read it, and runs a program as a child java, as the operators start it.
 */
final class Relay {

	static final Path APP = Paths.get("/gpta/source-app/cfs/relay_jar");
	static final Path DATA = APP.resolve("data");
	static final Path REMOTE = Paths.get("/gpta/source-web/cfs/relay/data");
	/**
	 * TODAY is fixed when this class loads.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	private static boolean started;

	static synchronized void start() throws Exception {
		if (!started) {
			// A fresh folder each JVM means a new database with the schema created again.
			StandIns.start(Files.createTempDirectory("standins"));
			Files.createDirectories(DATA);
			Files.createDirectories(REMOTE);
			config("", "");
			// Loading TbDriver registers it with DriverManager from its static block.
			Class.forName("com.tmax.tibero.jdbc.TbDriver");
			started = true;
		}
	}

	/** Writes config.properties where the programs read it, with from replaced by to. */
	static void config(String from, String to) throws Exception {
		// The source config.properties is read from the working folder of the test run.
		Files.writeString(APP.resolve("config.properties"), Files.readString(Paths.get("config.properties")).replace(from, to));
	}

	/** Runs a program in dir with -Dsftp.host=localhost and returns what it printed. */
	static String run(Path dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dsftp.host=localhost", "-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child. The exit code
		// is ignored.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:tibero:thin:@localhost:8629:gtpadevdb", "dbuser_cfs", "<password>");
	}

	static void update(String sql, Object... values) throws Exception {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** Each row of the query as its columns joined by '|'. */
	static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = connect(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				// String.valueOf writes a null first column as "null", as append does for the
				// later columns.
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append('|').append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
