package com.hp.es.tm.dao;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.StringUtils;
import com.hp.es.tm.FraudTransaction;
import com.hp.es.tm.FraudTransactionMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Inserts the compliance validation part of a transaction: the FRAUD_TXN row, one FRAUD_WARN_MSG row per
 * CVS message and the FRAUD_TXN_MSG rows linking them.
 */
public class FraudTransactionDao {

	/** Length of the text columns */
	private static final int TEXT_LENGTH = 255;

	private static FraudTransactionDao instance = new FraudTransactionDao();

	private FraudTransactionMessageDao messageDao = new FraudTransactionMessageDao();

	private FraudTransactionDao() {
	}

	public static FraudTransactionDao getInstance() {
		return instance;
	}

	/**
	 * Inserts a fraud transaction with its messages; the caller commits.
	 *
	 * @param fraudTransaction the fraud transaction
	 * @param con the writable connection
	 * @throws Exception if an insert fails
	 */
	public void saveFraudTransaction(FraudTransaction fraudTransaction, Connection con) throws Exception {
		if (ESLog.isDebugLogEnabled()) {
			ESLog.debug("saveFraudTransaction:" + fraudTransaction);
		}
		long fraudTransactionId = insert(con,
				"insert into FRAUD_TXN(TM_TRANSACTION_ID,ES_TRANSACTION_ID,VALIDATION_RESPONSE_CODE,CHECK_TRANSACTION_ID,SERIAL_NUMBER,PRODUCT_NUMBER) values(?,?,?,?,?,?)",
				"fraud_txn_id", fraudTransaction.getTmTransactionId(), fraudTransaction.getEsTransactionId(),
				fraudTransaction.getValidationResponseCode(), fraudTransaction.getCheckTransactionId(),
				fraudTransaction.getSerialNumber(), fraudTransaction.getProductNumber());

		for (String[] message : fraudTransaction.getMessages()) {
			long messageId = insert(con,
					"insert into FRAUD_WARN_MSG(MSG_TYPE_CODE,MSG_IDENTIFIER,MSG_TEXT) values(?,?,?)",
					"fraud_warn_msg_id", message[0], message[1], message[2]);
			if (!messageDao.insertFraudTransactionMessage(
					new FraudTransactionMessage(messageId, fraudTransactionId, fraudTransaction.getTmTransactionId()), con)) {
				throw new SQLException("The fraud transaction message could not be inserted");
			}
		}
	}

	/**
	 * Inserts a row and returns the id the database generated for it.
	 */
	private long insert(Connection con, String sql, String idColumn, Object... values) throws SQLException {
		PreparedStatement pst = con.prepareStatement(sql, new String[] { idColumn });
		try {
			int pos = 1;
			for (Object value : values) {
				if (value instanceof String) {
					value = StringUtils.cleanStringForTmInsert((String) value, TEXT_LENGTH, false);
				}
				pst.setObject(pos++, value);
			}
			pst.executeUpdate();
			ResultSet keys = pst.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		} finally {
			pst.close();
		}
	}
}
