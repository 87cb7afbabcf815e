/*
 * Sends an entitlement-by-serial-number request to the CQS source system through the configured
 * region, and turns the result into an ES reply stored on the returned transaction.
 * doContractIntegration maps the ES request and executes the ZES_CONTRACT_ENT_BY_SN_ES10 function
 * on the region. It then picks one of four outcomes in a fixed order: source system error, error
 * transaction, unit list, or standard reply. Both reply mappers build the same header, which
 * echoes the request and adds warnings. They differ in the reply choice they fill, and only the
 * standard path also stores a reply context and optional workings.
 */
package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.integration.mapping.CQSBySNRequestMapper;
import com.hp.es.service.contractEntitlement.integration.mapping.CombinedUnitEntitlementMapper;
import com.hp.es.service.contractEntitlement.integration.mapping.UnitListMapper;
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

public class CQSGetContractBySNIntegration extends CQSIntegration {

	public CQSGetContractBySNIntegration(String regionName) {
		super(regionName);
	}

	@Override
	public ContractTransaction doContractIntegration(EsRequestComplexType request,
	        MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Mapping ES request to CQS request");
		// Mapping runs outside the try block, so a failure here is not wrapped into error 9999.
		Object cqsRequest = mapEsRequest2CQSRequest(request);
		Transaction transaction = null;

		try {
			ESLog.debug("Send request to CQS using Region: "
			        + _region.getConfiguration().getRegionName());
			// If execute throws, the catch block always rethrows, so every check below sees the
			// transaction that execute returned.
			transaction = _region.execute("ZES_CONTRACT_ENT_BY_SN_ES10", cqsRequest,
			        getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			if (ESLog.isDebugLogEnabled()) {
				// Only want the stack trace if in debug
				ESLog.debug("Exception while connecting to CQS", e);
			}

			ESLog.error("Exception while connecting to CQS " + e.getMessage());
			// A SifException is rethrown unchanged to keep its own error code. Any other exception
			// becomes error 9999, with its toString as the detail.
			if (e instanceof SifException) {
				throw (SifException) e;
			}
			throw ErrorFactory.getSifException(9999, "Exception while connecting to CQS", e
			        .toString());
		}

		// This check comes before the ErrorTransaction test, so a source system error is always
		// handled here. This path requires the transaction to be a ContractTransaction.
		if (transaction.isSourceSystemError()) {
			mapSourceSystemError2ComposedErrors((ContractTransaction) transaction, request);
			return (ContractTransaction) transaction;
		}

		// Unlike the other branches, this one returns the transaction built by the error mapper,
		// not the executed one.
		if (transaction instanceof ErrorTransaction) {
			ESLog.debug("We have an error ...");
			return mapErrorTransaction2ComposedErrors("ZES_CONTRACT_ENT_BY_SN_ES10",
			        (ErrorTransaction) transaction);
		}

		if (transaction.isSourceSystemUnitList()) {
			ESLog.debug("We have a reply ...");
			mapCQSUnitList2EsReply((ContractTransaction) transaction, request);
			return (ContractTransaction) transaction;
		}

		ESLog.debug("We have a reply ...");
		// Anything that is neither an error nor a unit list is treated as a standard reply and
		// mapped to a CombinedUnitEntitlement.
		mapCQSReply2EsReply((ContractTransaction) transaction, request);
		return (ContractTransaction) transaction;
	}

	/**
	 * Fills the reply choice with the unit list and stores the reply on the transaction; no reply
	 * context is set on this path.
	 */
	private void mapCQSUnitList2EsReply(ContractTransaction transaction,
	        EsRequestComplexType request) throws SifException {
		ESLog.debug("start");
		UnitListMapper mapper = UnitListMapper.getInstance(transaction);

		try {

			ESLog.debug("Creating the reply structure");
			EsReply reply = new EsReply();

			reply.setEsHeader(new EsHeader());
			// To output our original request
			reply.getEsHeader().setInputRequest(request);

			ESLog.debug("Warnings will be mapped");
			reply.getEsHeader().setWarnings(mapWarnings(transaction));

			reply.setEsReplyChoice(new EsReplyChoice());

			ESLog.debug("A unit list reply will be mapped");
			reply.getEsReplyChoice().setUnitList(mapper.map());

			transaction.setMappedReply(reply);

		} catch (MappingException e) {
			ESLog.info("Exception while mapping", e);
			// The MappingException is logged at info and replaced by error 9999 with empty text.
			// setMappedReply is skipped, so the transaction gets no mapped reply from this call.
			throw ErrorFactory.getSifException(9999, "");
		}
		ESLog.debug("end");
	}

	@Override
	protected void mapCQSReply2EsReply(ContractTransaction transaction,
	        EsRequestComplexType request) throws SifException {
		ESLog.debug("start");

		try {
			// The context is built from the by-SN part of the request and shared with the mapper.
			// It is stored on the transaction only after mapping succeeds.
			EsReplyContext ctx = new EsReplyContext(new OutputDetails(
			        request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest()));
			CombinedUnitEntitlementMapper mapper = CombinedUnitEntitlementMapper.getInstance(
			        transaction, request, ctx);

			ESLog.debug("Creating the reply structure");
			EsReply reply = new EsReply();

			reply.setEsHeader(new EsHeader());
			// To output our original request
			reply.getEsHeader().setInputRequest(request);

			ESLog.debug("Warnings will be mapped");
			reply.getEsHeader().setWarnings(mapWarnings(transaction));

			reply.setEsReplyChoice(new EsReplyChoice());

			ESLog.debug("A CombinedUnitEntitlement will be mapped");
			reply.getEsReplyChoice().setCombinedUnitEntitlement(mapper.map());

            // Workings are appended only when the request asks for them, and are taken from the
            // transaction.
            if (request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest().getIncludeWorkings()) {
                reply.getEsReplyChoice().getCombinedUnitEntitlement()
                        .addWorking(mapWorking(transaction));
            }

			// Both values are set last, so a MappingException leaves neither of them on the
			// transaction.
			transaction.setMappedReply(reply);
			transaction.setReplyContext(ctx);
		} catch (MappingException e) {
			ESLog.info("Exception while mapping", e);
			throw ErrorFactory.getSifException(9999, "");
		}

		ESLog.debug("end");
	}

	/**
	 * Maps the given ES request to a CQS request
	 */
	public Object mapEsRequest2CQSRequest(EsRequestComplexType esRequest) {
		// The same mapper instance is reused; the request passes through unchanged.
		return CQSBySNRequestMapper.getInstance().map(esRequest);
	}
}
