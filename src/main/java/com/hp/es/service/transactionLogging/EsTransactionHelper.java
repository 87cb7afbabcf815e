package com.hp.es.service.transactionLogging;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.xml.EIAMessageHelper;
import com.hp.es.tm.Transaction;
import com.hp.es.xml.service.EIAMessage;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Hands the processed requests to the transaction logging (TM): builds the TM transaction of a request and
 * its reply and queues it in the TransactionLoggingMessageSender.
 */
public class EsTransactionHelper {

	private static EsTransactionHelper instance = new EsTransactionHelper();

	private EsTransactionHelper() {
	}

	public static EsTransactionHelper getInstance() {
		return instance;
	}

	/**
	 * Queues a request that ended with an error; the error message built from the exception is the logged reply.
	 *
	 * @param request the request message (may be null if it could not be read)
	 * @param e the error
	 * @param startTime start of the processing (ms)
	 * @param endTime end of the processing (ms)
	 * @param handler the metrics handler, may be null
	 */
	public void sendTransactionToTransactionLoggingMessageSender(EIAMessage request, SifException e, long startTime,
			long endTime, MetricsHandler handler) {
		if (request == null) {
			ESLog.debug("No request message, the transaction is not logged");
			return;
		}
		EIAMessage errorReply = EIAMessageHelper.transformRequestInEIAErrorMessage(ErrorFactory.convertSifException(e), request);
		sendTransactionToTransactionLoggingMessageSender(request, errorReply, null, null, startTime, endTime, handler);
	}

	/**
	 * Queues a processed request.
	 *
	 * @param request the request message
	 * @param reply the reply sent to the client
	 * @param originalReply the reply before the compliance validation changed it, null if it did not
	 * @param cvsReply the compliance validation answer, may be null
	 * @param startTime start of the processing (ms)
	 * @param endTime end of the processing (ms)
	 * @param handler the metrics handler, may be null
	 */
	public void sendTransactionToTransactionLoggingMessageSender(EIAMessage request, EIAMessage reply,
			EIAMessage originalReply, ComplianceValidationReply cvsReply, long startTime, long endTime,
			MetricsHandler handler) {
		MetricsEntry entry = null;
		if (handler != null) {
			entry = handler.startEntry("EsTransactionHelper.sendTransactionToTransactionLoggingMessageSender");
		}
		try {
			Transaction transaction = new Transaction();
			transaction.setRequest(request);
			transaction.setReplyAfterFraud(reply);
			transaction.setReply(originalReply == null ? reply : originalReply);
			transaction.setComplianceServiceReply(cvsReply);
			transaction.setStartDate(startTime);
			transaction.setEndDate(endTime);
			TransactionLoggingMessageSender.getInstance().addToTransactionQueue(transaction);
		} finally {
			if (entry != null) {
				entry.actionDone();
			}
		}
	}
}
