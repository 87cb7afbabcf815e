package com.hp.es.service.util;

/**
 * Generates the numeric transaction ids of the ES requests (message id of the request, TM transaction id).
 *
 * An id is the current time in milliseconds followed by a three digit counter, so ids keep growing
 * and stay unique in the virtual machine and across restarts.
 *
 * @see XMLIdGenerator
 */
public final class TransactionIdGenerator extends IdGenerator {

    private static final TransactionIdGenerator instance = new TransactionIdGenerator();

    private long lastId = 0;

    private TransactionIdGenerator() {
        super();
    }

    /**
     * @return the generator
     */
    public static TransactionIdGenerator getInstance() {
        return instance;
    }

    /**
     * @return the next transaction id, a decimal number
     */
    @Override
    public synchronized String nextId() {
        lastId = Math.max(System.currentTimeMillis() * 1000, lastId + 1);
        return String.valueOf(lastId);
    }
}
