package com.tmax.tibero.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.hsqldb.jdbc.JDBCDriver;

/**
 * Stand-in for the Tibero JDBC driver, which is not served: accepts jdbc:tibero:thin:@HOST:PORT:DB
 * and hands on to the HSQLDB server at jdbc:hsqldb:hsql://<tibero.host>:PORT/DB. The setting
 * tibero.host defaults to localhost; the HOST of the URL is never contacted.
 */
public class TbDriver implements Driver {

	private static final String PREFIX = "jdbc:tibero:thin:@";

	static {
		try {
			DriverManager.registerDriver(new TbDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] hostPortDb = url.substring(PREFIX.length()).split(":");
		String host = System.getProperty("tibero.host", "localhost");
		return new JDBCDriver().connect("jdbc:hsqldb:hsql://" + host + ":" + hostPortDb[1] + "/" + hostPortDb[2], info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
