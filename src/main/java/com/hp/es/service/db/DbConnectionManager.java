package com.hp.es.service.db;

import com.hp.es.service.util.Configuration;
import com.hp.ruc.config.ReadOnlyProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out connections to the ODS database. The settings db.driver (JDBC driver class, loaded
 * before connecting), db.url, db.user and db.password are read from the main configuration for
 * every connection. The caller closes the connection.
 */
public class DbConnectionManager {

	private static final DbConnectionManager instance = new DbConnectionManager();

	private DbConnectionManager() {
	}

	public static DbConnectionManager getInstance() {
		return instance;
	}

	/**
	 * @return a new connection for reading only
	 * @throws SQLException if the database cannot be reached
	 */
	public Connection getReadonlyConnection() throws SQLException {
		Connection connection = getConnection();
		connection.setReadOnly(true);
		return connection;
	}

	/**
	 * @return a new connection for reading and writing
	 * @throws SQLException if the database cannot be reached
	 */
	public Connection getWritableConnection() throws SQLException {
		return getConnection();
	}

	private Connection getConnection() throws SQLException {
		ReadOnlyProperties conf = Configuration.getInstance().getProperties();
		String driver = conf.getProperty("db.driver", "");
		if (!"".equals(driver)) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + driver, e);
			}
		}
		return DriverManager.getConnection(conf.getProperty("db.url", ""), conf.getProperty("db.user", ""),
				conf.getProperty("db.password", ""));
	}
}
