/*
 * Sends one routing details request to the CQS function ZES_ROUTING_DETAILS_ES10 of a single SAP
 * region, then turns the result into the transaction's mapped reply or mapped errors. The ES
 * request is first mapped to the CQS request bean and handed to Region.execute, which tries the
 * main host and then the failover host. If the transaction has source system errors, ErrorMapper
 * maps its messages. Any other transaction, except an ErrorTransaction, gets an EsReply built by
 * RoutingDetailsMapper. The region is looked up once, when the object is built, and every call
 * uses it.
 */
package com.hp.es.service.routingDetails.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.routingDetails.integration.mapping.ErrorMapper;
import com.hp.es.service.routingDetails.integration.mapping.RequestMapper;
import com.hp.es.service.routingDetails.integration.mapping.RoutingDetailsMapper;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsTransaction;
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
 * Calls the CQS function ZES_ROUTING_DETAILS_ES10 of one SAP region and maps its reply
 * (the routing details) or its error messages into the transaction.
 */
public class RoutingDetailsIntegration implements IntegrationInterface {

	protected Region _region = null;

	/**
	 * @param regionName the SAP region holding the routing details
	 */
	public RoutingDetailsIntegration(String regionName) {
		// RegionFactory returns null here for a name that is not listed in es.sap.regions.
		_region = RegionFactory.getInstance().getRegionByName(regionName);
	}

	public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Mapping ES request to CQS request");
		Object cqsRequest = RequestMapper.getInstance(request).map();
		Transaction transaction = null;
		try {
			ESLog.debug("Send request to CQS using Region: " + _region.getConfiguration().getRegionName());
			// The display name, such as "CQS EMEA", is what the 8001 error of Region.execute
			// reports when neither host answers.
			transaction = _region.execute("ZES_ROUTING_DETAILS_ES10", cqsRequest, getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			// SifExceptions, such as that 8001 or a 9999 from the SAP call, pass through
			// unchanged; only other exceptions are wrapped in a 9999 here.
			if (e instanceof SifException) {
				throw (SifException) e;
			}
			ESLog.error("Exception while connecting to CQS " + e.getMessage());
			throw ErrorFactory.getSifException(9999, "Exception while connecting to CQS", e.toString());
		}

		try {
			if (transaction.isSourceSystemError()) {
				ESLog.debug("We have CQS errors ...");
				ErrorMapper em = ErrorMapper.getInstance(transaction.getSourceSystemErrors(), request, getRegionDisplayName());
				// Each CQS message becomes one SifException through MetroErrorMapper.
				transaction.setMappedErrors(em.map());
			} else if (!(transaction instanceof ErrorTransaction)) { // an ErrorTransaction holds its mapped error already
				ESLog.debug("We have a reply ...");
				EsReply reply = new EsReply();
				reply.setEsHeader(new EsHeader());
				reply.getEsHeader().setInputRequest(request);
				reply.setEsReplyChoice(new EsReplyChoice());
				// The reply repeats the input request in its header. The cast needs the region to
				// have built a RoutingDetailsTransaction for this function.
				reply.getEsReplyChoice().setRoutingDetails(
						RoutingDetailsMapper.getInstance((RoutingDetailsTransaction) transaction, request, null).map());
				transaction.setMappedReply(reply);
			}
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
		return transaction;
	}

	public String getName() {
		return getClass().toString() + "-" + _region.getConfiguration().getRegionName();
	}

	public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}

	public boolean isRegionInFailoverMode() {
		return _region.inFailoverMode();
	}

	public String getRegionDisplayName() {
		return "CQS " + _region.getConfiguration().getRegionName();
	}

	public boolean isLocal() {
		// Comparing by identity works because RegionFactory holds one Region per name, and that
		// same object was given to the constructor.
		return RegionFactory.getInstance().getLocalRegion() == _region;
	}
}
