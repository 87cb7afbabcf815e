package com.hp.es.service.orchestration;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the orchestrations that call source systems: runs the calls in
 * OrchestrationWorker threads (one per region) and collects their Transactions,
 * waiting at most the thread timeout when it is enabled. A worker that did not
 * finish in time leaves its default reply: an ErrorTransaction with the
 * "source system timeout" error 8000.
 */
public abstract class SourceSystemsOrchestration {

	/** true if the wait for the worker threads is limited to _threadTimeout */
	protected boolean _threadTimeoutEnable = false;

	/** the longest wait for the worker threads, in ms */
	protected long _threadTimeout = 0;

	protected abstract int init();

	public abstract EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException;

	/**
	 * Runs one worker thread and waits for its reply.
	 * 
	 * @param worker the worker
	 * @return the Transaction of the worker
	 */
	protected Transaction startOneThreadAndWaitForReply(OrchestrationWorker worker) throws SifException {
		ArrayList threads = new ArrayList();
		threads.add(worker);
		long start = startWorkerThreads(threads);
		return (Transaction) waitForWorkerThreads(threads, start).get(0);
	}

	/**
	 * Starts the worker threads.
	 * 
	 * @param threads the OrchestrationWorker threads
	 * @return the start time
	 */
	protected long startWorkerThreads(ArrayList threads) {
		long start = System.currentTimeMillis();
		for (Iterator it = threads.iterator(); it.hasNext();) {
			((Thread) it.next()).start();
		}
		return start;
	}

	/**
	 * Waits for the worker threads, at most until start + thread timeout when the timeout is enabled.
	 * 
	 * @param threads the started OrchestrationWorker threads
	 * @param start the start time
	 * @return the Transactions of the workers, in the order of the threads
	 */
	protected ArrayList waitForWorkerThreads(ArrayList threads, long start) {
		ArrayList replies = new ArrayList();
		for (Iterator it = threads.iterator(); it.hasNext();) {
			OrchestrationWorker worker = (OrchestrationWorker) it.next();
			try {
				if (_threadTimeoutEnable && _threadTimeout > 0) {
					long remaining = start + _threadTimeout - System.currentTimeMillis();
					if (remaining > 0) {
						worker.join(remaining);
					}
				} else {
					worker.join();
				}
			} catch (InterruptedException e) {
				ESLog.error("Interrupted while waiting for " + worker.getName());
				Thread.currentThread().interrupt();
			}
			if (worker.isAlive()) {
				ESLog.info(worker.getName() + " did not answer within " + _threadTimeout + "ms");
			}
			Transaction reply = worker.getReply();
			if (reply == null) {
				reply = new ErrorTransaction(null, false, ErrorFactory.getSifException(8000, worker.getName()), worker.getName(), false);
			}
			replies.add(reply);
		}
		return replies;
	}
}
