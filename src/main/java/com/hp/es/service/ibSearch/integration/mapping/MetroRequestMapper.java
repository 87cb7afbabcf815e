/*
 * Builds the IB wildcard search request from the ES installed-base unit request by copying across
 * the product number, serial number, sales order number and result limit. The object is returned
 * untyped, so the caller casts it.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWARRANTYWILDCARDSEARCH;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.InstalledBaseUnitRequest;

public class MetroRequestMapper extends RequestMapper{
	
	public MetroRequestMapper(EsRequestComplexType inputRequest) {
		super(inputRequest);
	}

	public Object map() {
		ESLog.debug("Mapping ES request to IB request");
		
		/* build request and return it */
        InstalledBaseUnitRequest esRequest = _inputRequest.getEsRequestComplexTypeChoice().getInstalledBaseUnitRequest();
        ZWARRANTYWILDCARDSEARCH ibRequest = new ZWARRANTYWILDCARDSEARCH();
        ibRequest.setPRODUCTNUM(esRequest.getProductID());
        ibRequest.setSERIALNUM(esRequest.getInstalledBaseUnitRequestChoice().getSerialNumber());
        ibRequest.setSALESORDERNUM(esRequest.getInstalledBaseUnitRequestChoice().getSalesOrderNumber());
        // The limit comes from MappingHelper and is passed as its decimal string, so 50 becomes
        // "50".
        ibRequest.setTOTALRECORDRETURN(String.valueOf(MappingHelper.getInstance().getRequestedTotalResultSize(esRequest)));
        return ibRequest;
	}

}
