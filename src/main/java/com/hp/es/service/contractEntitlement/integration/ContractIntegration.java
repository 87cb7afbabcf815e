package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.contractEntitlement.integration.mapping.WorkingMapper;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.WorkingComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Base of the contract integrations (ODS database, SAP CQS): the orchestration runs
 * {@link #execute} in a worker thread, which does the integration of the source system.
 */
public abstract class ContractIntegration implements IntegrationInterface {

	protected ContractIntegration() {
	}

	/**
	 * Calls the source system and maps its reply or errors into the returned transaction.
	 */
	public abstract ContractTransaction doContractIntegration(EsRequestComplexType request, MetricsHandler metricsHandler)
			throws SifException;

	@Override
	public Transaction execute(EsRequestComplexType esRequest, MetricsHandler metrics) throws SifException {
		return doContractIntegration(esRequest, metrics);
	}

	/**
	 * @return the Working element telling the status of the source system of the transaction
	 */
	public WorkingComplexType mapWorking(ContractTransaction transaction) {
		return new WorkingMapper(transaction.getSourceSystemStatus(), getRegionDisplayName()).map();
	}
}
