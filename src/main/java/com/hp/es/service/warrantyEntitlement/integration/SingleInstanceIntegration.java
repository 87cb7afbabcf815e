package com.hp.es.service.warrantyEntitlement.integration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Warranty integration for a request without serial number: the product
 * based warranty is looked up in the local SAP instance only.
 */
public class SingleInstanceIntegration extends WarrantyIntegration {

	/**
	 * @param isoCountryCd the country of the request (the local instance serves every country)
	 */
	public SingleInstanceIntegration(String isoCountryCd) {
		ESLog.debug("Single instance access for country " + isoCountryCd);
		_isLocal = true;
		_region = RegionFactory.getInstance().getLocalRegion();
	}

	/**
	 * Calls the local region and maps its reply.
	 */
	@Override
	public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		return callRegion(request, metricsHandler);
	}
}
