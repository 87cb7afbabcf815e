/*
 * Fetches the CATS agreement of a unit from ASTRO2 and turns it into an ES reply stored on the
 * transaction. execute takes the product id and ship-to country from the SWOP warranty's OOS, has
 * CATSAgreementRequestMapper build the ASTRO2 request and sends it through the ASTRO2Region.
 * mapReply then builds the EsReply with ErrorMapper and WarrantyMapper and attaches it to the
 * transaction with setMappedReply. The region is resolved once in the constructor and is read
 * again by getName and getRegionConfiguration. A MappingException becomes SifException 9999, and
 * the metrics entry, when a handler is given, is closed in finally on every path.
 */
package com.hp.es.service.catsAgreement.integration;

import com.hp.es.service.IntegrationInterface;
import com.hp.es.service.catsAgreement.integration.mapping.CATSAgreementRequestMapper;
import com.hp.es.service.catsAgreement.integration.mapping.ErrorMapper;
import com.hp.es.service.catsAgreement.integration.mapping.WarrantyMapper;
import com.hp.es.service.catsAgreement.orchestration.CatsAgreementTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.ASTRO2Region;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.DateHelper;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsHeader;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.es.xml.service.types.StatusType;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import org.exolab.castor.types.Date;

/**
 * Integration with the ASTRO2 SAP function ZA2_FMAES_GETENT_V3_WS (CATS agreements of a unit), called
 * for the SWOP warranty of the unit. The mapped reply holds the CATS warranty as a warranty entitlement
 * (its overall dates spanning the CATS offers); the ASTRO2 error or warning code, mapped to its EIAError,
 * is in the header warnings of the mapped reply, and an ASTRO2 error leaves no warranty.
 */
public class ASTRO2GetCatsAgreementIntegration implements IntegrationInterface {

	private static final String FUNCTION = "ZA2_FMAES_GETENT_V3_WS";

	private static final String CLIENT_TYPE = "ES";

	private static final String CALL_OPTION = "CATS";

	private WarrantyEntitlementComplexType _swopWarranty;

	private ASTRO2Region _region;

	/**
	 * @param swopWarranty the SWOP warranty of the unit (product, ship-to country and OOS)
	 */
	public ASTRO2GetCatsAgreementIntegration(WarrantyEntitlementComplexType swopWarranty) {
		_swopWarranty = swopWarranty;
		// The region configuration is built from the properties under the "es.sap.ASTRO2." prefix;
		// the region obtained here serves every later execute call of this instance.
		_region = ASTRO2Region.getInstance(new RegionConfiguration(Configuration.getInstance().getProperties(), "es.sap.ASTRO2."));
	}

	@Override
	public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		MetricsEntry entry = null;
		if (metricsHandler != null) {
			entry = metricsHandler.addEntry("ASTRO2GetCatsAgreementIntegration.execute()");
		}
		try {
			// Both values stay null when the SWOP warranty has no OOS, and the product id also
			// stays null when the OOS has no product; the nulls go to the request mapper as they
			// are.
			String swopProductId = null;
			String swopShipToCountry = null;
			if (_swopWarranty.getOOS() != null) {
				swopShipToCountry = _swopWarranty.getOOS().getShipToCountry();
				if (_swopWarranty.getOOS().getProduct() != null) {
					swopProductId = _swopWarranty.getOOS().getProduct().getProductID();
				}
			}
			Object astro2Request = CATSAgreementRequestMapper.getInstance().map(request, CLIENT_TYPE, CALL_OPTION, swopProductId, swopShipToCountry);
			// The package name of the request object's class is handed to the region together with
			// the function name, so the request mapper's output type decides which generated
			// package is used; the call uses display name "ASTRO2" and isLocal true.
			Transaction transaction = _region.callMainHost(astro2Request.getClass().getPackage().getName(), FUNCTION, astro2Request,
					getRegionDisplayName(), isLocal());
			// The cast expects the region to return a CatsAgreementTransaction for this function;
			// the mapped reply is stored on the same transaction object that execute returns.
			mapReply(request, (CatsAgreementTransaction) transaction);
			return transaction;
		} catch (MappingException e) {
			ESLog.error("Cannot map the ASTRO2 CATS reply", e);
			// Only mapping failures are converted here; a SifException raised by the region call
			// propagates unchanged.
			throw ErrorFactory.getSifException(9999, "Issue when mapping ASTRO2 data", e.toString());
		} finally {
			if (entry != null) {
				entry.actionDone();
			}
		}
	}

	private void mapReply(EsRequestComplexType request, CatsAgreementTransaction transaction) throws MappingException {
		EsReply esReply = new EsReply();
		esReply.setEsHeader(new EsHeader());
		// The client's request is echoed in the header of the mapped reply.
		esReply.getEsHeader().setInputRequest(request);
		// Any non-null mapped error, a warning as well as an error, goes into the header warnings;
		// a warranty is still mapped unless the transaction reports a source system error.
		EIAError error = ErrorMapper.getInstance(transaction).map();
		if (error != null) {
			ESLog.debug("ASTRO2 answered " + error.getErrorID() + " " + error.getErrorText());
			esReply.getEsHeader().setWarnings(new Warnings());
			esReply.getEsHeader().getWarnings().addEIAError(error);
		}
		if (!transaction.isSourceSystemError()) {
			// Reads the request as a warranty request; its check date drives both the warranty
			// mapping and the active flag below.
			Date checkDate = request.getEsRequestComplexTypeChoice().getWarrantyRequest().getEntitlementCheckDate();
			WarrantyComplexType warranty = WarrantyMapper.getInstance(transaction, checkDate, _swopWarranty,
					XMLIdGenerator.getXMLIdGenerator()).map();
			if (warranty != null) {
				WarrantyEntitlementComplexType catsWarranty = new WarrantyEntitlementComplexType();
				catsWarranty.addWarranty(warranty);
				// The overall start folds the warranty start with each offer's start through
				// DateHelper.minDate, and the end starts at null and folds each offer's end
				// through DateHelper.maxDate, so a warranty without offers keeps a null end; e.g.
				// warranty start day 10 with offers day 5 to day 100 and day 20 to day 60 gives
				// day 5 to day 100.
				Date start = warranty.getWarrantyStartDate();
				Date end = null;
				for (OfferComplexType offer : warranty.getOffer()) {
					// Only the first AppliesTo of each offer is read, so each offer is expected to
					// carry at least one.
					start = DateHelper.minDate(start, offer.getAppliesTo(0).getStartDate());
					end = DateHelper.maxDate(end, offer.getAppliesTo(0).getEndDate());
				}
				catsWarranty.setOverallWarrantyStartDate(start);
				catsWarranty.setOverallWarrantyEndDate(end);
				// Active only when an end date exists and MappingUtils.getStatus rates the span
				// against the check date as StatusType.A.
				catsWarranty.setActiveWarrantyEntitlement(end != null && MappingUtils.getStatus(start, end, checkDate) == StatusType.A);
				esReply.setEsReplyChoice(new EsReplyChoice());
				esReply.getEsReplyChoice().setWarrantyEntitlement(catsWarranty);
			}
		}
		// Set on every path, so after a source system error the reply holds only the header and
		// its warnings.
		transaction.setMappedReply(esReply);
	}

	@Override
	public String getName() {
		return getClass().getName() + "-" + _region.getConfiguration().getRegionName();
	}

	@Override
	public RegionConfiguration getRegionConfiguration() {
		return _region.getConfiguration();
	}

	@Override
	public boolean isRegionInFailoverMode() {
		// This integration never reports failover mode.
		return false;
	}

	@Override
	public String getRegionDisplayName() {
		return "ASTRO2";
	}

	@Override
	public boolean isLocal() {
		return true;
	}
}
