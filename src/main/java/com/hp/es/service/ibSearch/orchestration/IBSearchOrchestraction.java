/*
 * Runs the installed base search as one OrchestrationWorker around IBSearchIntegration, waiting
 * through the base class, which limits the wait only when a timeout is enabled. The reply is
 * returned, or the highest-priority mapped error is thrown. Config changes rewrite the inherited
 * timeout fields used by that wait.
 */
package com.hp.es.service.ibSearch.orchestration;

import com.hp.es.service.ibSearch.integration.IBSearchIntegration;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * Orchestration of the installed base search: one call of the local SWOP region.
 */
public class IBSearchOrchestraction
	extends SourceSystemsOrchestration
		implements ConfigChangeListener {

	protected static final IBSearchOrchestraction _instance = new IBSearchOrchestraction();

	private IBSearchOrchestraction() {
		Configuration.getInstance().addConfigChangeListener(this);
	}

	public static synchronized IBSearchOrchestraction getInstance() {
		return _instance;
	}

	protected synchronized int init() {
		return 1;
	}

	public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Start IB search thread");
		// If the worker does not finish in time, the base class returns an ErrorTransaction
		// carrying error 8000, so a timeout also ends up in the error branch below.
		Transaction transaction = startOneThreadAndWaitForReply(
				new OrchestrationWorker(request, IBSearchIntegration.getInstance(), metricsHandler));

		if ((transaction.getMappedErrors() != null) && (transaction.getMappedErrors().size() != 0)) {
			// The single transaction is wrapped in a list because the error processing picks from
			// several replies.
			ArrayList replies = new ArrayList();
			replies.add(transaction);
			throw IBSearchErrorsProcessing.getInstance().getHighestPriorityException(replies);
		}
		ESLog.debug("We have an IB search reply, let's return it");
		return transaction.getMappedReply();
	}

	public void configChanged(ConfigChangeEvent event) {
		String threadTimeoutEnable = event.getNewConfig().getProperty("es.ibsearch.swop.timeout.enable");
		String threadTimeout = event.getNewConfig().getProperty("es.ibsearch.swop.timeout");

		// A missing value, or any value other than "true" (trimmed, any case), disables the
		// timeout.
		_threadTimeoutEnable = threadTimeoutEnable != null && threadTimeoutEnable.trim().equalsIgnoreCase("true");

		// A missing or blank value keeps the previous timeout; " 5000 " becomes 5000 ms.
		if (threadTimeout != null && threadTimeout.trim().length() > 0) _threadTimeout = Long.parseLong(threadTimeout.trim());
	}
}
