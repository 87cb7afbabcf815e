/*
 * Calls the CQS function ZES_CONTRACT_ENT_ES10 in one SAP region and turns the outcome into a
 * ContractTransaction. A call that fails with an exception is rethrown as a SifException, and an
 * ErrorTransaction is converted into a new transaction carrying the error. CQS-reported errors are
 * mapped onto the returned transaction itself. Otherwise the standard reply is mapped into an
 * EsReply and stored, with its EsReplyContext, on the same transaction.
 */
package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.integration.mapping.CQSRequestMapper;
import com.hp.es.service.contractEntitlement.integration.mapping.ContractEntitlementMapper;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * The contract entitlement of SAP CQS in one region (function ZES_CONTRACT_ENT_ES10).
 */
public class CQSGetContractIntegration extends CQSIntegration {

	/**
	 * The region is resolved by name in the CQSIntegration constructor.
	 */
	public CQSGetContractIntegration(String regionName) {
		super(regionName);
	}

	@Override
	public ContractTransaction doContractIntegration(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Mapping ES request to CQS request");
		// The ES request is converted to the CQS input before any connection is attempted, so
		// mapping failures surface before the region is called.
		Object cqsRequest = CQSRequestMapper.getInstance().map(request);
		Transaction transaction = null;

		try {
			ESLog.debug("Send request to CQS using Region: " + _region.getConfiguration().getRegionName());
			// The display name and local flag from the base class travel with the call so the
			// resulting transaction can report its source.
			transaction = _region.execute("ZES_CONTRACT_ENT_ES10", cqsRequest, getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			ESLog.error("Exception while connecting to CQS " + e.getMessage());
			// A SifException is rethrown unchanged to keep its error code; any other exception
			// becomes error 9999 with the exception text as detail.
			if (e instanceof SifException) {
				throw (SifException) e;
			}
			throw ErrorFactory.getSifException(9999, "Exception while connecting to CQS", e.toString());
		}

		// The executed transaction is discarded here; the caller gets a fresh ContractTransaction
		// that only holds the mapped error.
		if (transaction instanceof ErrorTransaction) {
			ESLog.debug("We have an error ...");
			return mapErrorTransaction2ComposedErrors("ZES_CONTRACT_ENT_ES10", (ErrorTransaction) transaction);
		}
		// With CQS errors only the errors are mapped; no reply or reply context is set on the
		// transaction.
		if (transaction.isSourceSystemError()) {
			mapSourceSystemError2ComposedErrors((ContractTransaction) transaction, request);
			return (ContractTransaction) transaction;
		}

		ESLog.debug("We have a reply ...");
		mapCQSReply2EsReply((ContractTransaction) transaction, request);
		return (ContractTransaction) transaction;
	}

	/**
	 * Builds the full EsReply: a header holding the input request and mapped warnings, and a
	 * choice holding the contract entitlement.
	 */
	@Override
	protected void mapCQSReply2EsReply(ContractTransaction transaction, EsRequestComplexType request) throws SifException {
		try {
			// One context, built from the request's OutputDetails, is passed to the entitlement
			// mapper and then kept on the transaction, so what the mapper records stays available
			// afterwards.
			EsReplyContext ctx = new EsReplyContext(new OutputDetails(request.getEsRequestComplexTypeChoice().getContractRequest()));
			EsReply reply = new EsReply();
			reply.setEsHeader(new EsHeader());
			reply.getEsHeader().setInputRequest(request);
			reply.getEsHeader().setWarnings(mapWarnings(transaction));
			reply.setEsReplyChoice(new EsReplyChoice());
			reply.getEsReplyChoice().setContractEntitlement(ContractEntitlementMapper.getInstance(transaction, request, ctx).map());
			// The Working element showing the source system status is added only when the request
			// asks for it.
			if (request.getEsRequestComplexTypeChoice().getContractRequest().getIncludeWorkings()) {
				reply.getEsReplyChoice().getContractEntitlement().addWorking(mapWorking(transaction));
			}
			// Reply and context are set only after every mapping step succeeded; on a mapping
			// failure the transaction is left without them.
			transaction.setMappedReply(reply);
			transaction.setReplyContext(ctx);
		} catch (MappingException e) {
			ESLog.info("Exception while mapping", e);
			// The mapping failure is only logged; the caller receives error 9999 with an empty
			// message. A SifException thrown during mapping passes through unchanged.
			throw ErrorFactory.getSifException(9999, "");
		}
	}
}
