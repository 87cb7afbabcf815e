/*
 * Copies the serial number and product number of the UnitEventHistoryRequest into a new
 * ZWARRANTYEVENTHISTORY. No other field of the SWOP request is set.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWARRANTYEVENTHISTORY;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.UnitEventHistoryRequest;

/**
 * Maps the UnitEventHistoryRequest to the SWOP request Z_WARRANTY_EVENT_HISTORY.
 */
class MetroRequestMapper extends RequestMapper {

	MetroRequestMapper(EsRequestComplexType inputRequest) {
		super(inputRequest);
	}

	public Object map() {
		ESLog.debug("Mapping ES request to unit event history request");
		// Reads the UnitEventHistoryRequest from the request choice; no other request type is
		// looked at.
		UnitEventHistoryRequest esRequest = _inputRequest.getEsRequestComplexTypeChoice().getUnitEventHistoryRequest();
		ZWARRANTYEVENTHISTORY swopRequest = new ZWARRANTYEVENTHISTORY();
		swopRequest.setSERIALNUM(esRequest.getSerialNumber());
		swopRequest.setPRODUCTNUM(esRequest.getProductNumber());
		// Returned as Object, which UnitEventHistoryIntegration passes unchanged to the region's
		// execute.
		return swopRequest;
	}
}
