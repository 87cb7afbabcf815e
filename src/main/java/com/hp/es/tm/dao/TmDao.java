package com.hp.es.tm.dao;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.StringUtils;
import com.hp.es.tm.TmTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Inserts TM transactions into the table TM_TRANSACTION.
 */
public class TmDao {

	/** Length of the text columns of TM_TRANSACTION */
	private static final int TEXT_LENGTH = 255;

	private static TmDao instance = new TmDao();

	private TmDao() {
	}

	public static TmDao getInstance() {
		return instance;
	}

	/**
	 * Inserts a TM transaction; the caller commits.
	 *
	 * @param tmTransaction the transaction
	 * @param con the writable connection
	 * @throws SQLException if the insert fails
	 */
	public void saveTmTransaction(TmTransaction tmTransaction, Connection con) throws SQLException {
		if (ESLog.isDebugLogEnabled()) {
			ESLog.debug("saveTmTransaction:" + tmTransaction);
		}
		Map<String, Object> columns = tmTransaction.getColumns();
		StringBuffer names = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for (String name : columns.keySet()) {
			names.append(names.length() == 0 ? "" : ",").append(name);
			values.append(values.length() == 0 ? "?" : ",?");
		}

		PreparedStatement pst = con.prepareStatement("insert into TM_TRANSACTION(" + names + ") values(" + values + ")");
		try {
			int pos = 1;
			for (Object value : columns.values()) {
				if (value == null) {
					pst.setNull(pos++, Types.NULL);
				} else if (value instanceof String) {
					pst.setString(pos++, StringUtils.cleanStringForTmInsert((String) value, TEXT_LENGTH, false));
				} else {
					pst.setObject(pos++, value);
				}
			}
			pst.executeUpdate();
		} finally {
			pst.close();
		}
	}
}
