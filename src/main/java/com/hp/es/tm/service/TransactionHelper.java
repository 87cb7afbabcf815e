package com.hp.es.tm.service;

import com.hp.es.tm.Transaction;

/**
 * Timing of a transaction.
 */
final class TransactionHelper {

	private TransactionHelper() {
	}

	/**
	 * @param trans the transaction
	 * @return the start of the transaction (ms since 1970)
	 */
	static long getStartDate(Transaction trans) {
		return trans.getStartDate();
	}

	/**
	 * @param trans the transaction
	 * @return the response time of the transaction in ms
	 */
	static long calculateResponseTime(Transaction trans) {
		return trans.getEndDate() - trans.getStartDate();
	}
}
