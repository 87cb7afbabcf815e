package com.hp.es.tm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The compliance validation (CVS, "fraud") part of a logged transaction: one row of FRAUD_TXN and the
 * CVS messages of the transaction (FRAUD_WARN_MSG rows, linked through FRAUD_TXN_MSG).
 */
public class FraudTransaction {

	private BigDecimal tmTransactionId;
	private BigDecimal esTransactionId;
	private String validationResponseCode;
	private String checkTransactionId;
	private String serialNumber;
	private String productNumber;
	/** the CVS messages: type code, identifier, text */
	private final List<String[]> messages = new ArrayList<String[]>();

	public BigDecimal getTmTransactionId() {
		return tmTransactionId;
	}

	public void setTmTransactionId(BigDecimal tmTransactionId) {
		this.tmTransactionId = tmTransactionId;
	}

	public BigDecimal getEsTransactionId() {
		return esTransactionId;
	}

	public void setEsTransactionId(BigDecimal esTransactionId) {
		this.esTransactionId = esTransactionId;
	}

	public String getValidationResponseCode() {
		return validationResponseCode;
	}

	public void setValidationResponseCode(String validationResponseCode) {
		this.validationResponseCode = validationResponseCode;
	}

	public String getCheckTransactionId() {
		return checkTransactionId;
	}

	public void setCheckTransactionId(String checkTransactionId) {
		this.checkTransactionId = checkTransactionId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	/**
	 * @return the CVS messages, each as {type code, identifier, text}
	 */
	public List<String[]> getMessages() {
		// Returns the list itself, not a copy: changes by the caller change this transaction.
		return messages;
	}

	/**
	 * Adds a CVS message.
	 * @param typeCode the message type ("E" = error)
	 * @param identifier the message id
	 * @param text the message text
	 */
	public void addMessage(String typeCode, String identifier, String text) {
		// Each message is a three-element array in the order type code, identifier, text. toString
		// reads it by these indexes.
		messages.add(new String[] { typeCode, identifier, text });
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		StringBuffer buffer = new StringBuffer("FraudTransaction[tmTransactionId=").append(tmTransactionId)
				.append(", esTransactionId=").append(esTransactionId)
				.append(", validationResponseCode=").append(validationResponseCode)
				.append(", checkTransactionId=").append(checkTransactionId)
				.append(", serialNumber=").append(serialNumber)
				.append(", productNumber=").append(productNumber).append(", messages=");
		// Each message prints as " type/identifier/text", e.g. " E/42/text".
		for (String[] message : messages) {
			buffer.append(" ").append(message[0]).append("/").append(message[1]).append("/").append(message[2]);
		}
		return buffer.append("]").toString();
	}
}
