/*
 * Runs the unit event history request against one SAP region. The ES request is mapped to a SWOP
 * request and sent through the region's execute as Z_WARRANTY_EVENT_HISTORY. The returned
 * transaction then gets either mapped errors or a mapped EsReply. The region is looked up once in
 * the constructor and shared by every accessor. A non-SifException from the region call, and any
 * MappingException while mapping the reply, become SifException 9999.
 */
package com.hp.es.service.unitEventHistory.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.unitEventHistory.integration.mapping.ErrorMapper;
import com.hp.es.service.unitEventHistory.integration.mapping.RequestMapper;
import com.hp.es.service.unitEventHistory.integration.mapping.UnitEventHistoryComplexTypeMapper;
import com.hp.es.service.unitEventHistory.integration.mapping.WarningMapper;
import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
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
 * Calls the SWOP function Z_WARRANTY_EVENT_HISTORY of one SAP region and maps its reply
 * (the event history of the unit, with the warnings) or its errors into the transaction.
 */
public class UnitEventHistoryIntegration implements IntegrationInterface {

	/**
	 * Set only by the constructor; every method dereferences it.
	 */
	protected Region _region = null;

	/**
	 * @param regionName the SAP region to call
	 */
	public UnitEventHistoryIntegration(String regionName) {
		_region = RegionFactory.getInstance().getRegionByName(regionName);
	}

	public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Mapping ES request to SWOP request");
		// Mapped outside the try, so an exception from the request mapper is not wrapped into
		// error 9999.
		Object swopRequest = RequestMapper.getInstance(request).map();
		Transaction transaction = null;
		try {
			ESLog.debug("Send request to SWOP using Region: " + getRegionName());
			// The display name is "SWOP " plus the region name. isLocal() tells the region whether
			// it is the factory's local region.
			transaction = _region.execute("Z_WARRANTY_EVENT_HISTORY", swopRequest, getRegionDisplayName(), isLocal(), metricsHandler);
		} catch (Exception e) {
			if (e instanceof SifException) {
				// A SifException from the region is rethrown unchanged, so its error id reaches
				// the caller.
				throw (SifException) e;
			}
			ESLog.error("Exception while connecting to SWOP" + e.getMessage());
			// The text becomes "Internal error: Exception while connecting to SWOP - " followed by
			// e.toString(). After the first parameter, ErrorFactory joins the next one with " - ".
			throw ErrorFactory.getSifException(9999, "Exception while connecting to SWOP", e.toString());
		}

		try {
			// Errors are tested first. A transaction with source-system errors gets only mapped
			// errors and no reply.
			if (transaction.isSourceSystemError()) {
				ESLog.debug("We have SWOP errors ...");
				transaction.setMappedErrors(ErrorMapper.getInstance(transaction.getSourceSystemErrors(), request).map());
			} else if (!(transaction instanceof ErrorTransaction)) { // an ErrorTransaction holds its mapped error already
				ESLog.debug("We have a unit event history ...");
				// The cast expects the region to return a UnitEventHistoryTransaction whenever it
				// is neither a source-system error nor an ErrorTransaction.
				UnitEventHistoryTransaction uehTransaction = (UnitEventHistoryTransaction) transaction;
				EsReply reply = new EsReply();
				reply.setEsHeader(new EsHeader());
				reply.getEsHeader().setInputRequest(request);
				// The warnings and the event history are both mapped from the same transaction,
				// and they end up in the same reply.
				reply.getEsHeader().setWarnings(WarningMapper.getInstance(request, uehTransaction).map());
				reply.setEsReplyChoice(new EsReplyChoice());
				reply.getEsReplyChoice().setUnitEventHistory(UnitEventHistoryComplexTypeMapper.getInstance(uehTransaction).map());
				// UnitEventHistoryTransactionComposition later merges these replies across regions
				// and skips any transaction that has no mapped reply or has mapped errors.
				transaction.setMappedReply(reply);
			}
		} catch (MappingException e) {
			ESLog.error("Mapping Exception", e);
			// The trace gives "Internal error: Unknown Mapping Exception - " followed by
			// e.toString(). The original exception is logged just above.
			throw ErrorFactory.getSifException(9999, "Unknown Mapping Exception", e.toString());
		}
		return transaction;
	}

	/**
	 * @return the name of the region
	 */
	public String getRegionName() {
		return _region.getConfiguration().getRegionName();
	}

	public String getName() {
		// Class.toString() adds the "class " prefix, so the result reads "class <fully qualified
		// name>-<region name>".
		return getClass().toString() + "-" + getRegionName();
	}

	public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}

	public boolean isRegionInFailoverMode() {
		return _region.inFailoverMode();
	}

	public String getRegionDisplayName() {
		return "SWOP " + getRegionName();
	}

	public boolean isLocal() {
		// A reference comparison: the region counts as local only if the factory returns this very
		// Region object.
		return RegionFactory.getInstance().getLocalRegion() == _region;
	}
}
