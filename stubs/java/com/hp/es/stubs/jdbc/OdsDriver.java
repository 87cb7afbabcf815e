// Stands in for Oracle's JDBC driver in front of the ODS database: a JDBC driver that hands connections
// on to PostgreSQL's driver (the ODS stand-in, see stubs/db) and does what Oracle's driver does and
// PostgreSQL's does not:
//  - out parameters registered with Oracle's cursor type (OracleTypes.CURSOR, -10) are registered as
//    ref cursors (Types.REF_CURSOR);
//  - a SQLException carries a vendor error code (PostgreSQL's driver leaves it 0): its SQLSTATE read
//    as a number where it is all digits (08001, "connection refused", gives 8001), so that
//    OracleHelper and db.down.errorCodes tell a down database from a failing call.
// URL: "jdbc:ods:" followed by the PostgreSQL URL without "jdbc:", e.g. jdbc:ods:postgresql://localhost:54329/esdb
package com.hp.es.stubs.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.driver.OracleTypes;

/**
 * JDBC driver for URLs "jdbc:ods:..." handing on to the PostgreSQL driver.
 */
public class OdsDriver implements Driver {

	private static final String PREFIX = "jdbc:ods:";

	private static final Driver POSTGRESQL = new org.postgresql.Driver();

	static {
		try {
			DriverManager.registerDriver(new OdsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		try {
			return (Connection) wrap(POSTGRESQL.connect("jdbc:" + url.substring(PREFIX.length()), info), Connection.class);
		} catch (SQLException e) {
			throw withErrorCode(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Wraps a connection or a callable statement: maps the cursor type and the errors; callable
	 * statements the connection hands out are wrapped too.
	 */
	private static Object wrap(Object target, Class<?> type) {
		return Proxy.newProxyInstance(OdsDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("registerOutParameter".equals(method.getName()) && args[1] instanceof Integer
					&& ((Integer) args[1]).intValue() == OracleTypes.CURSOR) {
				args[1] = Integer.valueOf(Types.REF_CURSOR);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof SQLException ? withErrorCode((SQLException) e.getCause()) : e.getCause();
			}
			return result instanceof CallableStatement ? wrap(result, CallableStatement.class) : result;
		});
	}

	/**
	 * @return the exception with its SQLSTATE as vendor error code, where the state is all digits
	 */
	private static SQLException withErrorCode(SQLException e) {
		String state = e.getSQLState();
		if (e.getErrorCode() != 0 || state == null || !state.matches("[0-9]{5}")) {
			return e;
		}
		return new SQLException(e.getMessage(), state, Integer.parseInt(state), e);
	}
}
