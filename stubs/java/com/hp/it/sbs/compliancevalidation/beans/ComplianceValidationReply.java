/*
 * Stand-in for HP's Compliance Validation Service (SBS) client bean
 * com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply (not available): the answer
 * of a compliance check.
 */
package com.hp.it.sbs.compliancevalidation.beans;

import java.util.List;

/**
 * Answer of a compliance check: the service's transaction id, a response code ("OK" when the
 * device passed) and the messages (empty when it passed).
 */
public class ComplianceValidationReply {

	private final String checkTransactionId;
	private final String validationResponseCode;
	private final List<FraudMessageBSO> messageList;

	public ComplianceValidationReply(String checkTransactionId, String validationResponseCode, List<FraudMessageBSO> messageList) {
		this.checkTransactionId = checkTransactionId;
		this.validationResponseCode = validationResponseCode;
		this.messageList = messageList;
	}

	public String getCheckTransactionId() {
		return checkTransactionId;
	}

	public String getValidationResponseCode() {
		return validationResponseCode;
	}

	public List<FraudMessageBSO> getMessageList() {
		return messageList;
	}

	@Override
	public String toString() {
		return "ComplianceValidationReply[" + checkTransactionId + ", " + validationResponseCode + ", " + messageList + "]";
	}
}
