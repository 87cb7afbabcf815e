package com.hp.es.service.warrantyEntitlement;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * <p>The internal getActiveOnlyWarrantyEntitlement operation: the warranty entitlement
 * of {@link GetWarrantyEntitlementOperation} keeping only the warranties that have an
 * offer active on the entitlement check date.</p>
 */
public class GetActiveOnlyWarrantyEntitlementOperation extends GetWarrantyEntitlementOperation {

	/**
	 * Retrieves the warranty entitlement and removes the warranties without active offer
	 */
	protected EsReply execute(EsRequestComplexType request, OperationContext operationContext, MetricsHandler metricsHandler) throws SifException {
		EsReply reply = super.execute(request, operationContext, metricsHandler);

		WarrantyEntitlementComplexType we = reply.getEsReplyChoice().getWarrantyEntitlement();
		if (we != null) {
			WarrantyComplexType[] warranties = we.getWarranty();
			for (int i = 0; i < warranties.length; i++) {
				if (!isActive(warranties[i])) {
					ESLog.debug("Removing the inactive warranty " + warranties[i].getWarrantyType());
					we.removeWarranty(warranties[i]);
				}
			}
		}
		return reply;
	}

	private boolean isActive(WarrantyComplexType warranty) {
		for (int i = 0; i < warranty.getOfferCount(); i++) {
			OfferComplexType offer = warranty.getOffer(i);
			for (int j = 0; j < offer.getAppliesToCount(); j++) {
				if (offer.getAppliesTo(j).getActiveAppliesTo()) {
					return true;
				}
			}
		}
		return false;
	}
}
