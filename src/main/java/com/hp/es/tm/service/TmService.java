/*
 * Turns a completed ES request/reply exchange into a ComplexTransaction, then persists it in one
 * database transaction. The ComplexTransaction holds a TM transaction record and, when compliance
 * validation produced messages, a fraud transaction. processTransaction filters by operation and
 * hands field extraction to the helper classes in a set order; saveComplexTransaction writes the
 * result. A single eagerly created instance is shared, and its only state is the static operation
 * set, which is filled once at class load and only read afterwards.
 */
package com.hp.es.tm.service;

import com.hp.es.service.db.DbConnectionManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.tm.ComplexTransaction;
import com.hp.es.tm.FraudTransaction;
import com.hp.es.tm.TmTransaction;
import com.hp.es.tm.Transaction;
import com.hp.es.tm.dao.FraudTransactionDao;
import com.hp.es.tm.dao.TmDao;
import com.hp.es.tm.util.exception.TmException;
import com.hp.es.xml.service.EIAMessage;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

public final class TmService {

	/**
	 * Operations (lower case) whose transactions are logged.
	 */
	private static HashSet<String> operationTable = new HashSet<String>();

	private static TmService _instance;

	static {
		//Only output these type of operation transactions into Transaction Manager log file.
		operationTable.add("getwarrantyentitlement");
		// Keys are lower case because isTransactionTobeLogged lower-cases the request operation
		// before the lookup, so "GetWarrantyEntitlement" matches the first entry.
		operationTable.add("getcontractentitlement");
		operationTable.add("getcontractsummary");
		operationTable.add("getentitlementbypn");
		operationTable.add("getentitlementbysn");
		operationTable.add("getassociatedcontracts");
		operationTable.add("getprintadvantageentitlement");
		operationTable.add("getroutingdetails");
		operationTable.add("getuniteventhistory"); 	
		operationTable.add("getinstalledbaseunits");
		_instance = new TmService();
	}

	/**
	 * Tm Service Constructor.
	 */
	private TmService() {
	}
	
	/**
	 * Get TM Service instance.
	 * 
	 * @return TmService
	 */
	public static TmService getInstance() {
		return _instance;
	}

	/**
	 * Process a transaction Pair.
	 * 
	 * <p>
	 * Process a transaction Pair. Create related Transaction objects (TM).
	 * </p>
	 * 
	 * @param trans
	 *            The Transaction.
	 * @throws TmException
	 *             Process transaction exception.
	 */
	public ComplexTransaction processTransaction(final Transaction trans)
	throws TmException {
		ESLog.debug("************ processTransaction");
		
		// A null transaction yields null, just as an operation outside the table does, so callers
		// must check the result before saving it.
		if (trans == null) {
			return null;
		}
		ComplexTransaction complexTransaction = new ComplexTransaction();
		TmTransaction tmTrans = new TmTransaction();
		FraudTransaction fraudTransaction = null;
		
		EIAMessage replyBeforeFraud = trans.getReply();
		// The post-fraud reply feeds the TM fields, while the pre-fraud reply is kept for the
		// compliance helper below.
		EIAMessage reply = trans.getReplyAfterFraud();
		ComplianceValidationReply cvsReply = trans
		.getComplianceServiceReply();
		EIAMessage request = trans.getRequest();
		
		if (!isTransactionTobeLogged(request)) {
			//if not belong to operationTable, return null
			return null;
		}		

		// Get the start date;
		long startDate = TransactionHelper.getStartDate(trans);

		long responseTime = TransactionHelper.calculateResponseTime(trans);
		
		// Process Request Common Fields.
		TransactionCommonFieldHelper.processCommonFields(request, reply, tmTrans,startDate,responseTime);
		
		//Process Request
		TransactionRequestHelper.processRequest(request, tmTrans);

		//get number of contracts.
		TransactionReplyHelper.calculateNumberOfContracts(reply, tmTrans);
		
		//get number of warranties.
		TransactionReplyHelper.calculateNumberOfWarranties(reply, tmTrans);
		
		//process warning code if any
		TransactionReplyHelper.processWarningCode(reply, tmTrans);
		
		//process error code if any
		TransactionReplyHelper.processReplyResponseCode(reply, tmTrans);

		// Fraud Transaction
		if ((cvsReply != null) && (cvsReply.getMessageList() != null)
				&& cvsReply.getMessageList().size() > 0) {
			// A fraud transaction is built only when the compliance reply has at least one
			// message. Otherwise the field stays null and saveComplexTransaction skips the fraud
			// insert.
			fraudTransaction = new FraudTransaction();
			
			fraudTransaction.setTmTransactionId(tmTrans.getTransactionId());
			
			fraudTransaction.setEsTransactionId(tmTrans.getTransactionId());
			
			TransactionCVSHelper.processTransaction(replyBeforeFraud, fraudTransaction, cvsReply);
			
		}
		complexTransaction.setTmTransaction(tmTrans);
		complexTransaction.setFraudTransaction(fraudTransaction);

		return complexTransaction;
	}


	private boolean isTransactionTobeLogged(EIAMessage request){
		
		// The blank check uses the trimmed operation, but the lookup uses the untrimmed,
		// lower-cased one, so an operation with surrounding spaces does not match.
		if ((request != null) && (request.getMessageBody() != null)
				&& (request.getMessageBody().getEsRequest() != null)
				&& (request.getMessageBody().getEsRequest().getOperation() != null) 
				&& (request.getMessageBody().getEsRequest().getOperation().trim().length() > 0)
				&& operationTable.contains(request
						.getMessageBody().getEsRequest().getOperation().toLowerCase())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Save Complex Transaction.
	 * 
	 * @param complexTransaction
	 *            the complex Transaction.
	 */
	public void saveComplexTransaction(final ComplexTransaction complexTransaction) {
		Connection conn = null;
		try {
			conn = DbConnectionManager.getInstance().getWritableConnection();
			// Auto-commit is turned off so that the TM row and the optional fraud rows commit or
			// roll back together on this one connection.
			conn.setAutoCommit(false);
			TmDao.getInstance().saveTmTransaction(complexTransaction.getTmTransaction(), conn);
			if (complexTransaction.getFraudTransaction() != null){
				FraudTransactionDao.getInstance().saveFraudTransaction(complexTransaction.getFraudTransaction(), conn);
			}
			
			conn.commit();

		} catch (Exception ex) {
			// Errors are logged and rolled back rather than rethrown, so the caller sees no
			// exception. SQL errors log only their message; other errors log the full stack.
			if (ex instanceof SQLException) {
				ESLog.error("error occured when insert complex transaction, the transaction is "
						+ complexTransaction.toString()+ "SQL Message"+ ex.getMessage());
			} else {			
				ESLog.error("error occured when insert complex transaction, the transaction is "
						+ complexTransaction.toString(),ex);
			}
			try {
				if (conn != null && !conn.isClosed())
				{
					conn.rollback();
				}
			} catch (SQLException sqlEx) {
				ESLog.error("error occured when roll back DB", sqlEx);
			}

		} finally {
			try {
				// The connection is closed here on every path, after either the commit or the
				// rollback.
				if (conn != null && !conn.isClosed())
				{
					conn.close();
				}
			} catch (SQLException e) {
				ESLog.error("error occured when close connection", e);
			}
		}
		
	}
}
