/*
 * Serves getEntitlementByPn: verifyRequest checks the request kind, the product ID, the check date
 * and the product number length, and execute collects a warranty reply and a contract reply into
 * PnReplyCreator, which builds the final EsReply. Each part is requested only when its include
 * flag is set, and the warranty part is also requested when service notes are asked for.
 */
package com.hp.es.service.combinedEntitlement;

import com.hp.es.service.ProductNumberValidator;
import com.hp.es.service.combinedEntitlement.byPn.PnContractRequester;
import com.hp.es.service.combinedEntitlement.byPn.PnReplyCreator;
import com.hp.es.service.combinedEntitlement.requester.WarrantyRequester;
import com.hp.es.service.contractEntitlement.EsCheckDateRange;
import com.hp.es.service.operations.EsOperation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EntitlementByPnRequest;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * <p>The getEntitlementByPn operation: the warranty (getWarrantyEntitlement) of a product and the
 * contracts (getContractEntitlement) of a contract identifier, merged by {@link PnReplyCreator} into one
 * combined product entitlement.</p>
 */
public class GetEntitlementByPnOperation extends EsOperation {

	protected void init() {
	}

	protected void verifyRequest(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		EntitlementByPnRequest pr = request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest();
		// Error 120 when the request choice is not a by-PN request; every later check reads pr and
		// needs it non-null.
		if (pr == null)
			throw ErrorFactory.getSifException(120, "The GetEntitlementByPn operation requires an EntitlementByPnRequest request.");

		checkMandatoryParameter(pr.getProductID(), "ProductID", "The parameter ProductID is missing in GetEntitlementByPnOperation");
		EsCheckDateRange.verifyDate(pr.getEntitlementCheckDate());
		// The limit comes from es.pn.maxLength, with 20 when the setting is absent, and the
		// validator checks the product ID against it.
		int maximum = Configuration.getInstance().getProperties().getIntegerProperty("es.pn.maxLength", Integer.valueOf(20));
		ProductNumberValidator.verifyProductNumberGreaterThan(pr.getProductID(), maximum);
	}

	protected EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Enter");
		EntitlementByPnRequest pr = request.getEsRequestComplexTypeChoice().getEntitlementByPnRequest();
		PnReplyCreator creator = new PnReplyCreator(request);

		if (pr.getIncludeWarranty() || pr.getIncludeServiceNotes()) {
			WarrantyRequester warranty = new WarrantyRequester(getOperationManager(), pr.getActiveWarrantyOnly());
			// The warranty request is built by the by-SN operation's static helper with null as
			// the third argument, and the activeWarrantyOnly flag is handed to the requester.
			creator.setWarrantyReply(warranty.execute(GetEntitlementBySnOperation.createWarrantyRequest(request, pr, null), context,
					metricsHandler));
		}
		if (pr.getIncludeContracts()) {
			creator.setContractReply(new PnContractRequester(getOperationManager()).execute(request, context, metricsHandler));
		}

		// A part that was not requested leaves its reply unset on the creator.
		EsReply reply = creator.create();
		ESLog.debug("End");
		return reply;
	}
}
