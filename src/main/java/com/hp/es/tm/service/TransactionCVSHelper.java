package com.hp.es.tm.service;

import com.hp.es.tm.FraudTransaction;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;
import com.hp.it.sbs.compliancevalidation.beans.FraudMessageBSO;

/**
 * Fills the fraud transaction with the compliance validation (CVS) answer.
 */
final class TransactionCVSHelper {

	private TransactionCVSHelper() {
	}

	/**
	 * Copies the CVS answer and its messages into the fraud transaction, with the unit the reply was about.
	 *
	 * @param replyBeforeFraud the reply as it was before the CVS changed it
	 * @param fraudTransaction the fraud transaction to fill
	 * @param cvsReply the CVS answer
	 */
	static void processTransaction(EIAMessage replyBeforeFraud, FraudTransaction fraudTransaction, ComplianceValidationReply cvsReply) {
		fraudTransaction.setValidationResponseCode(cvsReply.getValidationResponseCode());
		fraudTransaction.setCheckTransactionId(cvsReply.getCheckTransactionId());
		for (FraudMessageBSO message : cvsReply.getMessageList()) {
			fraudTransaction.addMessage(message.getFraudMessageTypeCode(), message.getFraudMessageIdentifier(), message.getFraudMessageText());
		}

		if (replyBeforeFraud != null && replyBeforeFraud.getMessageBody() != null && replyBeforeFraud.getMessageBody().getEsReply() != null
				&& replyBeforeFraud.getMessageBody().getEsReply().getEsReplyChoice() != null) {
			EsReplyChoice choice = replyBeforeFraud.getMessageBody().getEsReply().getEsReplyChoice();
			OOSComplexType oos = null;
			if (choice.getWarrantyEntitlement() != null) {
				oos = choice.getWarrantyEntitlement().getOOS();
			} else if (choice.getCombinedUnitEntitlement() != null) {
				oos = choice.getCombinedUnitEntitlement().getOOS();
			}
			if (oos != null) {
				if (oos.getSerialNumberCount() > 0) {
					fraudTransaction.setSerialNumber(oos.getSerialNumber(0));
				}
				if (oos.getProduct() != null) {
					fraudTransaction.setProductNumber(oos.getProduct().getProductID());
				}
			}
		}
	}
}
