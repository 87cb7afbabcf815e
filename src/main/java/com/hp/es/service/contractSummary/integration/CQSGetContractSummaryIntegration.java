/*
 * Runs the contract summary call against one CQS region and maps the outcome into the returned
 * ContractSummaryTransaction. The ES request is mapped to a CQS request and sent through the
 * region, and the result takes one of three paths. An ErrorTransaction is turned into composed
 * errors, and a transaction flagged with source system errors gets those errors mapped. Any other
 * transaction gets a full EsReply, with header, warnings and the mapped summary, set as its mapped
 * reply.
 */
package com.hp.es.service.contractSummary.integration;

import com.hp.es.service.contractSummary.integration.mapping.CQSSummaryRequestMapper;
import com.hp.es.service.contractSummary.integration.mapping.CSWorkingMapper;
import com.hp.es.service.contractSummary.integration.mapping.ContractSummaryMapper;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractSummaryComplexType;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * The contract summary of a service agreement from SAP CQS (function ZES_CONTRACT_SUM_ES10).
 */
public class CQSGetContractSummaryIntegration extends CQSContractSummaryIntegration {

	private static final String SAP_FUNCTION = "ZES_CONTRACT_SUM_ES10";

	public CQSGetContractSummaryIntegration(String regionName) {
		super(regionName);
	}

	@Override
	public ContractSummaryTransaction doContractSummaryIntegration(EsRequestComplexType request,
			MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Mapping ES request to CQS request");
		Object cqsRequest = CQSSummaryRequestMapper.getInstance().map(request);
		Transaction transaction = null;

		try {
			ESLog.debug("Send request to CQS using Region: " + getRegionName());
			transaction = _region.execute(SAP_FUNCTION, cqsRequest, getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			ESLog.error("Exception while connecting to CQS " + e.getMessage());
			if (e instanceof SifException) {
				throw (SifException) e;
			}
			throw ErrorFactory.getSifException(9999, "Exception while connecting to CQS", e.toString());
		}

		// The error path is checked first. Only after it does the transaction go through the
		// source-error check and the casts to ContractSummaryTransaction.
		if (transaction instanceof ErrorTransaction) {
			ESLog.debug("We have an error ...");
			return mapErrorTransaction2ComposedErrors(SAP_FUNCTION, (ErrorTransaction) transaction);
		}

		if (transaction.isSourceSystemError()) {
			ESLog.debug("We have CQS errors ...");
			mapSourceSystemError2ComposedErrors((ContractSummaryTransaction) transaction, request);
			return (ContractSummaryTransaction) transaction;
		}

		ESLog.debug("We have a reply ...");
		mapCQSReply2EsReply((ContractSummaryTransaction) transaction, request);
		return (ContractSummaryTransaction) transaction;
	}

	@Override
	protected void mapCQSReply2EsReply(ContractSummaryTransaction transaction, EsRequestComplexType request)
			throws SifException {
		try {
			EsReply reply = new EsReply();
			reply.setEsHeader(new EsHeader());
			// To output our original request
			reply.getEsHeader().setInputRequest(request);
			reply.getEsHeader().setWarnings(mapWarnings(transaction));

			ContractSummaryComplexType summary = ContractSummaryMapper.getInstance(transaction, request).map();
			// Workings are added only when the request asks for them. They are built from the
			// transaction's source system status and this region's display name.
			if (request.getEsRequestComplexTypeChoice().getContractSummaryRequest().getIncludeWorkings()) {
				summary.addWorking(new CSWorkingMapper(transaction.getSourceSystemStatus(), getRegionDisplayName()).map());
			}
			reply.setEsReplyChoice(new EsReplyChoice());
			reply.getEsReplyChoice().setContractSummary(summary);

			transaction.setMappedReply(reply);
		} catch (MappingException e) {
			ESLog.info("Exception while mapping", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
	}
}
