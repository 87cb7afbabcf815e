package com.hp.es.tm;

import java.math.BigDecimal;

/**
 * One row of FRAUD_TXN_MSG: links a CVS message (FRAUD_WARN_MSG) to its fraud transaction and TM transaction.
 */
public class FraudTransactionMessage {

	private final long fraudWarningMessageIdentifier;
	private final long fraudTransactionIdentifier;
	private final BigDecimal tmTransactionId;

	/**
	 * @param fraudWarningMessageIdentifier id of the FRAUD_WARN_MSG row
	 * @param fraudTransactionIdentifier id of the FRAUD_TXN row
	 * @param tmTransactionId id of the TM transaction
	 */
	public FraudTransactionMessage(long fraudWarningMessageIdentifier, long fraudTransactionIdentifier, BigDecimal tmTransactionId) {
		this.fraudWarningMessageIdentifier = fraudWarningMessageIdentifier;
		this.fraudTransactionIdentifier = fraudTransactionIdentifier;
		this.tmTransactionId = tmTransactionId;
	}

	public long getFraudWarningMessageIdentifier() {
		return fraudWarningMessageIdentifier;
	}

	public long getFraudTransactionIdentifier() {
		return fraudTransactionIdentifier;
	}

	public BigDecimal getTmTransactionId() {
		return tmTransactionId;
	}

	@Override
	public String toString() {
		return "FraudTransactionMessage[fraudWarningMessageIdentifier=" + fraudWarningMessageIdentifier
				+ ", fraudTransactionIdentifier=" + fraudTransactionIdentifier + ", tmTransactionId=" + tmTransactionId + "]";
	}
}
