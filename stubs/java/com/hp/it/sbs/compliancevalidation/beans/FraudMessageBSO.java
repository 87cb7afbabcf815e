/*
 * Stand-in for HP's Compliance Validation Service (SBS) client bean
 * com.hp.it.sbs.compliancevalidation.beans.FraudMessageBSO (not available): one message of a
 * compliance validation reply.
 */
package com.hp.it.sbs.compliancevalidation.beans;

/**
 * One compliance message: type ("E" error, otherwise warning), id and text.
 */
public class FraudMessageBSO {

	private final String fraudMessageTypeCode;
	private final String fraudMessageIdentifier;
	private final String fraudMessageText;

	public FraudMessageBSO(String fraudMessageTypeCode, String fraudMessageIdentifier, String fraudMessageText) {
		this.fraudMessageTypeCode = fraudMessageTypeCode;
		this.fraudMessageIdentifier = fraudMessageIdentifier;
		this.fraudMessageText = fraudMessageText;
	}

	public String getFraudMessageTypeCode() {
		return fraudMessageTypeCode;
	}

	public String getFraudMessageIdentifier() {
		return fraudMessageIdentifier;
	}

	public String getFraudMessageText() {
		return fraudMessageText;
	}

	@Override
	public String toString() {
		return fraudMessageTypeCode + " " + fraudMessageIdentifier + " " + fraudMessageText;
	}
}
