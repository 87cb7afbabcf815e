package com.hp.es.service.warrantyEntitlement.integration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Warranty integration for one of the SAP regions that are all asked for a
 * serial number; the reply of the manufacturing installed base service (SNR)
 * is passed on to the mappers.
 */
public class MultipleInstanceIntegration extends WarrantyIntegration {

	/**
	 * @param regionName the SAP region to call
	 * @param isoCountryCd the country of the request
	 * @param manufacturingInstalledBaseServiceReply the SNR reply header, or null
	 * @param manufacturingInstalledBaseServiceSE the SNR error, or null
	 */
	public MultipleInstanceIntegration(String regionName, String isoCountryCd,
			ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply,
			SifException manufacturingInstalledBaseServiceSE) {
		ESLog.debug("Multiple instance access to region " + regionName + " for country " + isoCountryCd);
		_region = RegionFactory.getInstance().getRegionByName(regionName);
		_isLocal = regionName.equals(RegionFactory.getInstance().getLocalRegionName());
		_manufacturingInstalledBaseServiceReply = manufacturingInstalledBaseServiceReply;
		_manufacturingInstalledBaseServiceSE = manufacturingInstalledBaseServiceSE;
	}

	/**
	 * Calls the region and maps its reply.
	 */
	@Override
	public Transaction execute(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
		return callRegion(request, metricsHandler);
	}
}
