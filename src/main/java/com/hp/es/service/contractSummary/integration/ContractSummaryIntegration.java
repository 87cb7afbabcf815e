package com.hp.es.service.contractSummary.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Root of the contract summary integrations: the orchestration worker calls execute,
 * which hands the request on to the source specific doContractSummaryIntegration.
 */
public abstract class ContractSummaryIntegration implements IntegrationInterface {

	/**
	 * Calls the source system for the request and maps its reply or errors into the returned transaction
	 * @param requestComplexType the ES request
	 * @param metricsHandler the metrics of the request
	 * @return the transaction holding the mapped reply or the mapped errors
	 */
	public abstract ContractSummaryTransaction doContractSummaryIntegration(
		EsRequestComplexType requestComplexType, MetricsHandler metricsHandler) throws SifException;

	@Override
	public Transaction execute(EsRequestComplexType esRequest, MetricsHandler metrics) throws SifException {
		return doContractSummaryIntegration(esRequest, metrics);
	}
}
