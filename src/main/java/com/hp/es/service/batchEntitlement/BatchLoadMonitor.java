/*
 * Throttles batch workers by counting running operations under one lock, and lets a worker that
 * asks for low load block until the count drops below a configured limit. Workers call
 * operationHasStarted and operationHasFinished around each operation. waitForLowLoad gives up the
 * caller's own slot while it waits and takes it back afterwards. The limit and an optional idle
 * pause are reloaded from configuration through configChanged, with defaults used when a value
 * cannot be read.
 */
package com.hp.es.service.batchEntitlement;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.LoadChangeListener;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;

/**
 * Monitors the load of  Batch Requests currently in process
 * 
 */

public class BatchLoadMonitor implements LoadChangeListener , ConfigChangeListener{

	
	private static int DEFAULT_MAX_PARALLEL_OPERATION = 10;
	private static long DEFAULT_IDLE_TIME = 180000;
		
	private int currentlyRunningOperations = 0;
	private int maxRunningOperations = DEFAULT_MAX_PARALLEL_OPERATION;
	private long idleTime = DEFAULT_IDLE_TIME; // in Miliseconds
	
	private Object sync = new Object();
	
	/**
	 * Registers itself so configChanged runs on reloads; until then the default values apply.
	 */
	public BatchLoadMonitor() {
		Configuration.getInstance().addConfigChangeListener(this);
	}
	
	
	public void operationHasStarted(){
		synchronized (sync) {
			++currentlyRunningOperations;
		}
	}
	
	public void operationHasFinished(){
		synchronized (sync) {
			--currentlyRunningOperations;
			// Wakes waiters only when a slot is free; with a limit of 10, that means the count has
			// fallen from 10 to 9.
			if (currentlyRunningOperations < maxRunningOperations)
				sync.notifyAll();			
		}
	}
	
	public void waitForLowLoad(boolean enforceMinimumWaitTime) {
		if (enforceMinimumWaitTime){
    		// First make sure worker is idle for some time
    		try {
    			if (ESLog.isDebugLogEnabled()) {
    				ESLog.debug("Worker will wait idle for low load for "+idleTime+" msec");
    			}
    			// This monitor is local and never notified, so the wait lasts the full idleTime
    			// unless the thread is interrupted.
    			Object idleMonitor = new Object();
    			synchronized (idleMonitor) {
    				idleMonitor.wait(idleTime);
				}			
			} catch (InterruptedException e) {
				ESLog.error("Worker was interrupted while waiting idle for load",e);
			}
		}
		//now wait for low load on server too
		synchronized (sync) {
			// The caller counts as running, so its own slot is released first so that it cannot
			// block itself, and it is retaken once the loop ends.
			operationHasFinished();
			while (currentlyRunningOperations >= maxRunningOperations) {
				try {
					sync.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops waiting; the slot is still retaken
					// below.
					Thread.currentThread().interrupt();
					break;
				}
			}
			operationHasStarted();
		}
	}
	
	/**
	 * @see com.hp.ruc.config.ConfigChangeListener#configChanged(com.hp.ruc.config.ConfigChangeEvent)
	 */
	public void configChanged(ConfigChangeEvent event) {
		if (event == null || event.getNewConfig() == null) {
			return;
		}
		ESLog.info("Reload configuration");
		
		try {
			// Uses the default when the property is absent; a non-numeric value throws and is also
			// replaced by the default.
			idleTime = Long.parseLong(event.getNewConfig().getProperty("batchEntitlement.threadIdleTime", ""+DEFAULT_IDLE_TIME));
		} catch (Exception e) {
			ESLog.error("Error while reading parameter 'batchEntitlement.threadIdleTime'",e);
			idleTime = DEFAULT_IDLE_TIME;
		}
		try {
			maxRunningOperations = event.getNewConfig().getInteger("batchEntitlement.maxParallelRequests");
		} catch (Exception e) {
			ESLog.error("Error while reading parameter 'batchEntitlement.maxParallelRequests'",e);
			maxRunningOperations = DEFAULT_MAX_PARALLEL_OPERATION;
		}
		if (ESLog.isDebugLogEnabled()) {
			ESLog.debug("idleTime = "+idleTime);
			ESLog.debug("maxRunningOperations = "+maxRunningOperations);
		}

	}

}
