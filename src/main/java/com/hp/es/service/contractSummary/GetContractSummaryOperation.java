package com.hp.es.service.contractSummary;

import com.hp.es.service.contractSummary.orchestration.ContractSummaryOrchestration;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.ContractSummaryRequest;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * This class provides an implementation of the getContractSummary operation:
 * the summary (products with their offers and deliverables, locations, contacts)
 * of a service agreement, read from SAP CQS.
 */
public class GetContractSummaryOperation extends EsOperation {

	/**
	 * Verify the content of the request
	 */
	@Override
	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		ContractSummaryRequest cr = request.getEsRequestComplexTypeChoice().getContractSummaryRequest();

		if (cr == null) {
			throw ErrorFactory.getSifException(120, "The GetContractSummary operation requires a ContractSummaryRequest request.");
		}

		checkMandatoryParameter(cr.getSvcAgreementID(), "SvcAgreementID",
				"The parameter SvcAgreementID is missing in GetContractSummaryOperation");

		EsCheckCSDateRange.verifyDate(cr.getEntitlementCheckDate());
	}

	/**
	 * Use the orchestration to retrieve the contract summary
	 */
	@Override
	protected EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Sending request to orchestration");
		return ContractSummaryOrchestration.getInstance().execute(request, context, metricsHandler);
	}

	/**
	 * Will initialize the orchestration
	 */
	@Override
	protected void init() {
		ContractSummaryOrchestration.getInstance();
	}
}
