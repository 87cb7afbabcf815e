/*
 * Validates and runs the getEntitlementBySn operation. verifyRequest rejects a request without a
 * by-serial-number part or serial number, then checks the check date, the product number length
 * and the serial number form. execute calls the warranty side only when warranty or service notes
 * are asked for, and the contract side only when contracts are asked for. It hands each
 * requester's result to one SnReplyCreator, which builds the returned reply. createWarrantyRequest
 * copies the shared entitlement fields into a getWarrantyEntitlement request.
 */
package com.hp.es.service.combinedEntitlement;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.SerialNumberValidator;
import com.hp.es.service.combinedEntitlement.bySn.SnContractRequester;
import com.hp.es.service.combinedEntitlement.bySn.SnReplyCreator;
import com.hp.es.service.combinedEntitlement.requester.WarrantyRequester;
import com.hp.es.service.contractEntitlement.EsCheckDateRange;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.Surprise;
import com.hp.es.xml.service.EntitlementByXXRequestComplexType;
import com.hp.es.xml.service.EntitlementBySnRequest;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.EsRequestComplexTypeChoice;
import com.hp.es.xml.service.WarrantyRequest;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * <p>The getEntitlementBySn operation: the warranty (getWarrantyEntitlement) and the contracts (SAP CQS by
 * serial number) of a unit, merged by {@link SnReplyCreator} into one combined unit entitlement, or into
 * the unit list of the products the serial number maps to.</p>
 */
public class GetEntitlementBySnOperation extends EsOperation {

	protected void init() {
	}

	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		EntitlementBySnRequest sr = request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest();
		// Checked first, because every later check dereferences sr.
		if (sr == null)
			throw ErrorFactory.getSifException(120, "The GetEntitlementBySn operation requires an EntitlementBySnRequest request.");

		Surprise.check(sr);
		checkMandatoryParameter(sr.getSerialNumber(), "SerialNumber",
				"The parameter SerialNumber is missing in GetEntitlementBySnOperation");
		EsCheckDateRange.verifyDate(sr.getEntitlementCheckDate());
		// The product number limit comes from es.pn.maxLength, with 20 passed as the default.
		int maximum = Configuration.getInstance().getProperties().getIntegerProperty("es.pn.maxLength", Integer.valueOf(20));
		ProductNumberValidator.verifyProductNumberGreaterThan(sr.getProductID(), maximum);
		SerialNumberValidator.verifyInvalidSerialNumber(sr.getSerialNumber());
		SerialNumberValidator.verifyInvalidSerialNumberPrefix(sr.getSerialNumber());
		SerialNumberValidator.verifyInvalidSerialNumberSuffix(sr.getSerialNumber());
	}

	protected EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Enter");
		EntitlementBySnRequest sr = request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest();
		SnReplyCreator creator = new SnReplyCreator(request);

		// Service notes alone also trigger the warranty call, even when IncludeWarranty is false.
		if (sr.getIncludeWarranty() || sr.getIncludeServiceNotes()) {
			WarrantyRequester warranty = new WarrantyRequester(getOperationManager(), sr.getActiveWarrantyOnly());
			creator.setWarrantyReply(warranty.execute(createWarrantyRequest(request, sr, sr.getSerialNumber()), context, metricsHandler));
		}
		if (sr.getIncludeContracts()) {
			SnContractRequester contracts = new SnContractRequester();
			creator.setContractReply(contracts.execute(request, metricsHandler));
			// Read only after execute, which is where the requester stores its context; after a
			// failed contract call it stays null.
			creator.setReplyContext(contracts.getReplyContext());
		}

		EsReply reply = creator.create();
		ESLog.debug("End");
		return reply;
	}

	/**
	 * Builds the request of the warranty operation out of a combined entitlement request.
	 * @param serialNumber the serial number, null for an entitlement by product
	 */
	static EsRequestComplexType createWarrantyRequest(EsRequestComplexType combinedRequest, EntitlementByXXRequestComplexType xx,
			String serialNumber) {
		WarrantyRequest wr = new WarrantyRequest();
		// Null when the caller is an entitlement by product, which has no serial number.
		wr.setSerialNumber(serialNumber);
		wr.setProductID(xx.getProductID());
		wr.setIsoCountryCd(xx.getIsoCountryCd());
		wr.setEntitlementCheckDate(xx.getEntitlementCheckDate());
		wr.setProofPurchaseDate(xx.getProofPurchaseDate());
		wr.setIncludeServiceNotes(xx.getIncludeServiceNotes());
		wr.setIncludeWorkings(xx.getIncludeWorkings());
		wr.setIncludeAddresses(xx.getIncludeAddresses());
		wr.setServiceID(xx.getServiceID());
		wr.setMarketSegment(xx.getMarketSegment());
		wr.setGeoCode(xx.getGeoCode());
		// Copied only when the client set it, so an absent flag keeps the warranty request's own
		// default.
		if (xx.hasConsumerBusinessLogicNeeded())
			wr.setConsumerBusinessLogicNeeded(xx.getConsumerBusinessLogicNeeded());
		// IncludeCATS exists only on by-serial-number requests, hence the type test before the
		// cast.
		if (xx instanceof EntitlementBySnRequest && ((EntitlementBySnRequest) xx).hasIncludeCATS())
			wr.setIncludeCATS(((EntitlementBySnRequest) xx).getIncludeCATS());

		EsRequestComplexType warrantyRequest = new EsRequestComplexType();
		// The operation name routes the built request to the warranty operation, and the client
		// app ID is carried over from the combined request.
		warrantyRequest.setOperation("getWarrantyEntitlement");
		warrantyRequest.setClientAppID(combinedRequest.getClientAppID());
		// The choice must exist before the warranty request can be placed in it.
		warrantyRequest.setEsRequestComplexTypeChoice(new EsRequestComplexTypeChoice());
		warrantyRequest.getEsRequestComplexTypeChoice().setWarrantyRequest(wr);
		return warrantyRequest;
	}
}
