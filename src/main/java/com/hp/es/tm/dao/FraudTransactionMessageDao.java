/*
 * Writes one row into Fraud_TXN_MSG that links a fraud warning message, a fraud transaction and a
 * TM transaction id. It uses a connection that the caller supplies and owns. Failures are reported
 * through the boolean result, and the caller's connection is rolled back rather than the exception
 * being propagated.
 */
package com.hp.es.tm.dao;

import com.hp.es.service.util.ESLog;
import com.hp.es.tm.FraudTransactionMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class FraudTransactionMessageDao {

		/**
		 * Insert a Fraud Transaction Message record.
		 *
		 * @param fraudTransactionMessage
		 * @param con
		 * @return true if inserted, false on failure
		 * @throws Exception
		 */
		public boolean insertFraudTransactionMessage(
				FraudTransactionMessage fraudTransactionMessage,
				Connection con) throws Exception {

			if(ESLog.isDebugLogEnabled()){
				ESLog.debug("before insertFraudTransactionMessage");
				ESLog.debug("insertFraudTransactionMessage:"
						+ fraudTransactionMessage.toString());
			}

			PreparedStatement pst = null;
			
			String sqlStr = 
				"insert into Fraud_TXN_MSG(FRAUD_WARN_MSG_ID,FRAUD_TXN_ID,"
						+ "TM_TRANSACTION_ID)"
						+ "values(?,?,?)";

			try {
				
				int pos = 1;
				// The three placeholders are bound in column order through the pos counter (1, 2,
				// 3). Adding a column means adding it to the SQL and binding it at the matching
				// position.
				pst = con.prepareStatement(sqlStr);

				//Set Value
				pst.setLong(pos++, fraudTransactionMessage.getFraudWarningMessageIdentifier());
				pst.setLong(pos++, fraudTransactionMessage.getFraudTransactionIdentifier());
				pst.setBigDecimal(pos++, fraudTransactionMessage.getTmTransactionId());
				
				pst.executeUpdate();
				ESLog.debug("FraudTransactionMessageDao|after insertFraudTransactionMessage");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				ESLog.error("Exception when create PreparedStatement!", e);
				
				if (con != null) {
					try {
						// This rolls back the whole caller-owned transaction, not just this
						// insert, so any earlier uncommitted work on con is discarded too.
						con.rollback();
						
					} catch (Exception e1) {
						e1.printStackTrace();
						ESLog.error("SQLException: Can't rollback!", e1);
					}
				}
				return false;
			} finally {
				try {
					// Only the statement is closed here; the connection stays open for the caller
					// to commit or close.
					if (pst != null)
						pst.close();
				} catch (Exception se) {
					se.printStackTrace();
					ESLog.error("SQLException: Can't close PreparedStatement!", se);
				}
			}
		}

}
