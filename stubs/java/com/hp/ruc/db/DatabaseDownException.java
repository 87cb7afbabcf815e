// Stands in for com.hp.ruc.db.DatabaseDownException of HP's RUC library: the database cannot be reached.
// Not a subclass of DataAccessException: callers catch both, DataAccessException first.
package com.hp.ruc.db;

import java.sql.SQLException;

/**
 * The database is down (the call did not reach it).
 */
public class DatabaseDownException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatabaseDownException(SQLException cause) {
		super(cause.getMessage(), cause);
	}
}
