package com.hp.es.service.contractSummary.orchestration;

import com.hp.es.service.contractSummary.integration.CQSGetContractSummaryIntegration;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Invokes SAP CQS of the local region for the contract summary of a service agreement.
 * The scenario is chosen by ContractSummaryScenario; the customer indicator
 * (CQS and ODS scenario) comes with the CQS addresses the request mapper asks for,
 * so both CQS scenarios call CQS only.
 */
public class ContractSummaryOrchestration extends SourceSystemsOrchestration implements ConfigChangeListener {

	/** The singleton instance */
	protected static ContractSummaryOrchestration _instance = null;

	/** Constructor */
	protected ContractSummaryOrchestration() {
		Configuration.getInstance().addConfigChangeListener(this);
		init();
	}

	public static synchronized ContractSummaryOrchestration getInstance() {
		if (_instance == null) {
			_instance = new ContractSummaryOrchestration();
		}
		return _instance;
	}

	protected int init() {
		return 0;
	}

	/**
	 * Orchestration of the EsRequestComplexType.
	 * @param request the ES request holding a ContractSummaryRequest
	 * @param metricsHandler the metricsHandler used by operation to store measured time entries
	 * @return the EsReply with the ContractSummary
	 * @throws SifException the error of CQS, or 9999 for a scenario without CQS
	 */
	public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		int scenario = ContractSummaryScenario.getInstance().determineContractSummaryScenario(request, true, true);
		ESLog.debug("Contract summary scenario " + scenario);
		if (scenario == ContractSummaryScenario.ODS_ONLY_SCENARIO) {
			throw ErrorFactory.getSifException(9999, "The contract summary is not available from ODS only");
		}

		OrchestrationWorker worker = new OrchestrationWorker(request,
				new CQSGetContractSummaryIntegration(RegionFactory.getInstance().getLocalRegionName()), metricsHandler);
		Transaction summary = startOneThreadAndWaitForReply(worker);
		try {
			if (summary.getMappedErrors() != null && summary.getMappedErrors().size() != 0) {
				throw (SifException) summary.getMappedErrors().iterator().next();
			}
			return summary.getMappedReply();
		} finally {
			summary.destroy();
		}
	}

	/**
	 * This method is invoked when a change is detected and passes the appropriate event.
	 * @param configChangeEvent The ConfigChangeEvent that fired this event.
	 */
	public void configChanged(ConfigChangeEvent configChangeEvent) {
		String enable = configChangeEvent.getNewConfig().getProperty("es.sap.integration.thread.timeout.enable");
		String timeout = configChangeEvent.getNewConfig().getProperty("es.sap.integration.thread.timeout");
		_threadTimeoutEnable = enable != null && enable.trim().equalsIgnoreCase("true");
		if (timeout != null && timeout.trim().length() > 0) {
			_threadTimeout = Long.parseLong(timeout.trim());
		}
	}
}
