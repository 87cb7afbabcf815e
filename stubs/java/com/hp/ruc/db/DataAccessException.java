// Stands in for com.hp.ruc.db.DataAccessException of HP's RUC library: a failed database call.
package com.hp.ruc.db;

import java.sql.SQLException;

/**
 * A database call failed (the database itself answered).
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public DataAccessException(SQLException cause) {
		super(cause.getMessage(), cause);
	}

	/**
	 * @param errorCode the vendor error code of the failed call
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
