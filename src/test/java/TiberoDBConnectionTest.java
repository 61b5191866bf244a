/*
 * Runs util.TiberoDBConnection as a child process. With the configured account it reports success
 * and the row count of TB_CFS_PRP_REQ. With a changed db_pw, its output never contains "Success".
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class TiberoDBConnectionTest {

	@Test
	void connectsAndPrintsTheRowCountOfPrpReq() throws Exception {
		Relay.start();
		Relay.update("delete from TB_CFS_PRP_REQ");
		for (int i = 1; i <= 3; i++) {
			Relay.update("insert into TB_CFS_PRP_REQ (PRP_REQ_SEQ) values (?)", i);
		}
		// Three rows were inserted above, so the count printed should be 3.
		String out = Relay.run(Paths.get("."), "util.TiberoDBConnection");
		assertTrue(out.contains("Tibero DBConnection Success"), out);
		assertTrue(out.contains("userinfo: 3"), out);
	}

	@Test
	void logsInWithTheAccountOfTheConfig() throws Exception {
		Relay.start();
		// This puts "wrong" before the db_pw value. finally restores the config so later tests can
		// log in.
		Relay.config("db_pw=", "db_pw=wrong");
		try {
			assertFalse(Relay.run(Paths.get("."), "util.TiberoDBConnection").contains("Success"));
		} finally {
			Relay.config("", "");
		}
	}
}
