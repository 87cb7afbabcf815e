package com.hp.es.service.orchestration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.EsException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;

/**
 * A worker thread that calls one regional integration layer and stores its reply,
 * so that several regions can be called in parallel.
 */
public class OrchestrationWorker extends Thread {
	public String toString() {
		return "OrchestrationWorker [_request=" + _request
				+ ", _integrationLayer=" + _integrationLayer
				+ ", _metricsHandler=" + _metricsHandler + ", _reply=" + _reply
				+ "]";
	}


	private EsRequestComplexType _request;
	private IntegrationInterface _integrationLayer;
	private MetricsHandler _metricsHandler;
	private Transaction _reply;
	
	/**
	 * create a worker per region
	 * @param request the request to process 
	 * @param integrationLayer the integrationInterface that enables to side the regional call
	 * @param metricsHandler the metrics to fill
	 */
	public OrchestrationWorker(EsRequestComplexType request,
			 IntegrationInterface integrationLayer, MetricsHandler metricsHandler){
		// integrationLayer must not be null. The thread is named after it, e.g. "X-Thread".
		super(integrationLayer.getName() + "-Thread");
		_request= request;
		_integrationLayer= integrationLayer;
		_metricsHandler=metricsHandler;
	}

	/**
	 * Synchronized with getReply() so another thread reading the reply sees the latest value
	 * written by this worker.
	 */
	protected synchronized void setReply(Transaction reply) {
		_reply=reply;		
	}

	public synchronized Transaction getReply() {
		return _reply;
	}

	/**
	 * Calls the source system defined in integrationLayer and catches potential error on the called
	 * system then put the result or the error into reply.
	 */
	public void run() {

		// Default reply in case the call does not complete
		Transaction reply=new ErrorTransaction(_integrationLayer
				.getRegionConfiguration(), _integrationLayer
				.isRegionInFailoverMode(),ErrorFactory.getSifException(8000,_integrationLayer.getRegionDisplayName()),_integrationLayer.getRegionDisplayName(),_integrationLayer.isLocal());

		// The 8000 error is stored before the call, so a reader that gives up waiting before
		// execute() returns gets an error instead of null.
		setReply(reply);

		try {
			ESLog.debug("THREAD: Calling Source System");
			reply=_integrationLayer.execute(_request, _metricsHandler);
			setReply(reply);
			ESLog.debug("THREAD: Received result and storing it");
		} catch (Throwable thr) {
			// EsException is logged at debug level only. Anything else, including Errors, is
			// logged with its trace and still turned into an ErrorTransaction.
			if (thr instanceof EsException) {
				ESLog.debug("THREAD: Error - Caught a EsException "+thr.getClass()+"/"+thr.getMessage());
			} else {
			    	ESLog.info("THREAD: Error - Caught a Throwable "+thr.getClass()+"/"+thr.getMessage(),thr);
			    	ESLog.info(thr.toString());
			    	ESLog.info("cauaght a throwable",thr);
			}
			reply=new ErrorTransaction(_integrationLayer
										.getRegionConfiguration(), _integrationLayer
										.isRegionInFailoverMode(),thr,_integrationLayer.getRegionDisplayName(),_integrationLayer.isLocal());
			setReply(reply);
			return;
		} finally {
			ESLog.debug("THREAD: Done, the thread will die after that");
			// Runs after the return above too, dropping references once the call ends. After
			// run(), toString() shows null for these fields.
			_request=null;
			_integrationLayer=null;
			_metricsHandler=null;
		}
	}

	
		
}
