/*
 * Serves contract requests by running source-system integrations in parallel and composing their
 * transactions into one reply. Each request picks a scenario from the enable flags and the
 * request, then builds one worker for the ODS integration, one for each configured CQS region, or
 * both. The workers are started, then waited for, and their replies are composed. The enable
 * flags, region list and thread timeout are read by execute and replaced by configChanged whenever
 * the configuration changes.
 */
package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.contractEntitlement.integration.CQSGetContractIntegration;
import com.hp.es.service.contractEntitlement.integration.ODSGetContractIntegration;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Invokes the ODS database and/or the SAP CQS regions for CONTRACT information, in parallel,
 * and composes their replies.
 */
public class ContractOrchestration extends SourceSystemsOrchestration implements ConfigChangeListener {

	private static final ContractOrchestration _instance = new ContractOrchestration();

	/** SAP CQS is called (es.contract.cqs.enable) */
	private boolean _cqsEnable = true;

	/** the ODS database is called (es.contract.ods.enable) */
	private boolean _odsEnable = true;

	/** the CQS regions called (es.contract.cqs.regions, comma separated) */
	private String[] _cqsRegions = { "AM" };

	private ContractOrchestration() {
		// Registering here lets the single instance receive every config change; the fields keep
		// their defaults until configChanged runs.
		Configuration.getInstance().addConfigChangeListener(this);
	}

	public static ContractOrchestration getInstance() {
		return _instance;
	}

	/** @inheritDoc */
	protected int init() {
		return 0;
	}

	/** @inheritDoc */
	public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		// Metrics are optional; a null handler skips timing here, and the handler is still passed
		// on to each worker.
		MetricsEntry overallTime = metricsHandler == null ? null : metricsHandler.startEntry("ContractOrchestration.execute()");
		ArrayList replies = null;
		try {
			int scenario = ContractScenario.getInstance().determineContractScenario(request, _cqsEnable, _odsEnable);
			ESLog.debug("Contract scenario " + scenario);
			ArrayList threads = new ArrayList();
			if (scenario == ContractScenario.ODS_ONLY_SCENARIO || scenario == ContractScenario.CQS_AND_ODS_SCENARIO) {
				threads.add(new OrchestrationWorker(request, new ODSGetContractIntegration(), metricsHandler));
			}
			if (scenario == ContractScenario.CQS_ONLY_SCENARIO || scenario == ContractScenario.CQS_AND_ODS_SCENARIO) {
				// A local copy keeps the loop on one array even if configChanged replaces the
				// field meanwhile.
				String[] cqsRegions = _cqsRegions;
				for (int i = 0; i < cqsRegions.length; i++) {
					threads.add(new OrchestrationWorker(request, new CQSGetContractIntegration(cqsRegions[i]), metricsHandler));
				}
			}
			// The scenario constants 1 to 3 each add at least one worker, so an empty list means
			// an unexpected scenario value.
			if (threads.isEmpty()) {
				throw ErrorFactory.getSifException(9999, "This is not a valid contract scenario");
			}
			replies = waitForWorkerThreads(threads, startWorkerThreads(threads));
			return ContractTransactionComposition.getInstance().getComposedReply(replies,
					request.getEsRequestComplexTypeChoice().getContractRequest().getIncludeWorkings());
		} finally {
			if (overallTime != null) {
				overallTime.actionDone();
			}
			// Replies stay null when an exception is thrown before the workers finish, so there is
			// nothing to destroy; otherwise each transaction is destroyed even when composition
			// fails.
			if (replies != null) {
				for (Iterator it = replies.iterator(); it.hasNext();) {
					((Transaction) it.next()).destroy();
				}
			}
		}
	}

	/** @inheritDoc */
	public void configChanged(ConfigChangeEvent event) {
		String threadTimeoutEnable = event.getNewConfig().getProperty("es.sap.integration.thread.timeout.enable");
		String threadTimeout = event.getNewConfig().getProperty("es.sap.integration.thread.timeout");
		String cqsEnable = event.getNewConfig().getProperty("es.contract.cqs.enable");
		String odsEnable = event.getNewConfig().getProperty("es.contract.ods.enable");
		String cqsRegions = event.getNewConfig().getProperty("es.contract.cqs.regions");

		// Only a value reading "true" once trimmed, in any case, enables the timeout; a missing
		// property disables it.
		_threadTimeoutEnable = threadTimeoutEnable != null && threadTimeoutEnable.trim().equalsIgnoreCase("true");
		// A missing or blank timeout keeps the previous value.
		if (threadTimeout != null && threadTimeout.trim().length() > 0) {
			_threadTimeout = Long.parseLong(threadTimeout.trim());
		}
		// A missing property leaves the source enabled; any value other than "true" disables it.
		_cqsEnable = cqsEnable == null || cqsEnable.trim().equalsIgnoreCase("true");
		_odsEnable = odsEnable == null || odsEnable.trim().equalsIgnoreCase("true");
		if (cqsRegions != null && cqsRegions.trim().length() > 0) {
			// Commas with any surrounding whitespace separate regions, e.g. " AM , EU" becomes
			// ["AM", "EU"]; a missing or blank value keeps the previous list.
			_cqsRegions = cqsRegions.trim().split("\\s*,\\s*");
		}
	}
}
