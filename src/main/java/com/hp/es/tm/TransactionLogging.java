package com.hp.es.tm;

import com.hp.es.service.util.ESLog;
import com.hp.es.tm.service.TmService;
import com.hp.es.tm.util.exception.TmException;

/**
 * Processing of Transactions.
 * 
 * This class is a singleton. It processes a transaction and saves the result into the database.
 * 
 */

public class TransactionLogging {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static TransactionLogging instance = new TransactionLogging();
    
    public static TransactionLogging getInstance() {
        return instance;
    }    

    private TransactionLogging(){
    }
    
    /** 
     * Processes the given transaction and saves the resulting complex transaction into the DB.
     * Any error while processing or saving is logged and the transaction is skipped, without retry.
     * @param transaction the transaction to process
     */
    public void processRequest(Transaction transaction) {
        
        try {
            
            ESLog.debug("Start to process Transaction!");
            // A null result means the transaction is not to be saved. It is logged as an error,
            // not thrown.
            ComplexTransaction complexTransaction = TmService.getInstance().processTransaction(transaction);
            ESLog.debug("start to do getFraudServiceReply");

            if (complexTransaction != null) {
                TmService.getInstance().saveComplexTransaction(complexTransaction);

            } else {
                ESLog.error("This transaction is not expected to be logged");
            }
        } catch (TmException tme) {
        	ESLog.error("TmException when process Transaction Or insert TmTransaction into DB! This transaction will be skipped!", tme);
        } catch (Throwable t) {
        	// Throwable is caught too, Errors included, so no failure ever reaches the caller. The
        	// transaction is dropped without retry.
        	ESLog.error("TmException when process Transaction Or insert TmTransaction into DB! This transaction will be skipped!", t);
        }
        
    }
}
