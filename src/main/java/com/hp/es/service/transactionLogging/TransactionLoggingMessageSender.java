/*
 * Singleton background sender that queues Transaction objects from producer threads and hands each
 * to TransactionLogging.processRequest on whichever thread executes run(). Producers call
 * addToTransactionQueue, which accepts a transaction only while tmEnable is true and then wakes
 * the consumer. The consumer polls the queue and, when it is empty, waits on the queue's monitor
 * for up to tmInterval milliseconds before polling again. After each pass it re-reads
 * es.tm.enabled and es.tm.interval, so switching the flag off ends the loop. runningSync guards
 * running and tmEnable, and every exit from run() goes through stopRunning, which disables the
 * sender and discards queued work.
 */
package com.hp.es.service.transactionLogging;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.tm.Transaction;
import com.hp.es.tm.TransactionLogging;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TransactionLoggingMessageSender implements Runnable {

	/**
	 * Created eagerly at class load, so the constructor's configuration reads happen then.
	 */
	private static TransactionLoggingMessageSender instance = new TransactionLoggingMessageSender();
	
	/**
	 * Volatile because the loop condition reads it without holding runningSync.
	 */
	private volatile boolean running = false;
	private boolean tmEnable = false;
	private int tmInterval = 5;
	
	/**
	 * The queue is thread-safe for add and poll on its own; its monitor is used only to pair wait
	 * in run() with notify in addToTransactionQueue.
	 */
	private ConcurrentLinkedQueue <Transaction> _transactionQueue = new ConcurrentLinkedQueue <Transaction> ();
	
	private Object runningSync = new Object();
	
	private TransactionLoggingMessageSender(){
		this.tmEnable = Configuration.getInstance().getProperties().getBoolean("es.tm.enabled");
		this.tmInterval = Configuration.getInstance().getProperties().getIntegerProperty("es.tm.interval", Integer.valueOf(5));
		ESLog.info("tmEnable=" + tmEnable);
	}
	
	public void run() {
		try {
			synchronized (this.runningSync){
				// The loop starts only if the sender is enabled at this moment; otherwise run()
				// goes straight to finally.
				this.running = this.tmEnable;
			}
			
			while(running) {
				
				Transaction tm = getNextTransaction();
				// Waits until a transaction arrives, leaving early only when running has become
				// false.
				while(tm == null){
					synchronized (_transactionQueue){
						try{
							// The timeout is in milliseconds (default 5), so a notify that lands
							// between the empty poll and this wait costs at most one interval.
							_transactionQueue.wait(tmInterval);
						}catch(Exception exe){ESLog.error("Error In wait statement", exe);}
					}
					tm = getNextTransaction();
					if(tm == null && !running){
						break;//if we are no long running, don't wait for the tm
					}
				}
				
				if(tm != null)
					processTransaction(tm);
				
				// re-read the configuration so the sender can be switched off at runtime
				synchronized (this.runningSync){
					// Configuration is re-read only after a transaction is processed or the wait
					// loop exits, so while the queue stays empty a disabled flag does not take
					// effect here.
					this.tmEnable = Configuration.getInstance().getProperties().getBoolean("es.tm.enabled");
					this.tmInterval = Configuration.getInstance().getProperties().getIntegerProperty("es.tm.interval", Integer.valueOf(5));
					running = this.tmEnable;
				}
			}

		} catch(Throwable e) {
			ESLog.error(" Exception in TM, let's consider we have stopped it" ,e);
		} finally {
			// Runs on normal exit and after any Throwable; because it sets tmEnable false, a later
			// run() on this instance sees the sender disabled at once.
			stopRunning();
		}
	}

	private void processTransaction(Transaction tm){
		TransactionLogging.getInstance().processRequest(tm);
	}
	
	private Transaction getNextTransaction() {
		return _transactionQueue.poll();
	}
	
	public boolean isRunning() {
		synchronized (this.runningSync){
			return running;
		}
	}

	public void stopRunning() {
		synchronized (this.runningSync){
			this.running = false;
			this.tmEnable = false;
		}
		// Clears outside the lock; transactions still queued are dropped without being processed.
		_transactionQueue.clear();
	}

	public static TransactionLoggingMessageSender getInstance() {
		return instance;
	}

	/**
	 * Null transactions and those offered while disabled are dropped without notice.
	 */
	public void addToTransactionQueue(Transaction tm) {
		boolean enable = false;
		synchronized (this.runningSync){
			enable = tmEnable;
		}
		if(enable && tm != null){
			if(ESLog.isDebugLogEnabled())
				ESLog.debug("Transaction will be added to queue.");
			synchronized (_transactionQueue){
				_transactionQueue.add(tm);
				// notify must be called while holding the queue's monitor, which is why add and
				// notify share this block.
				_transactionQueue.notify();
			}
		}
	}
}
