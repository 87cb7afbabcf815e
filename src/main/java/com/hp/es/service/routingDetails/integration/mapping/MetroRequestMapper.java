/*
 * Builds the ZES_ROUTING_DETAILS_ES10 request bean from the ES request, copying only the service
 * agreement ID.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.routingDetails.adapters.metrogenerated.ZES_ROUTING_DETAILS_ES10.ZESROUTINGDETAILSES10;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsRequestComplexType;

/**
 * Maps the RoutingDetailsRequest to the CQS request ZES_ROUTING_DETAILS_ES10.
 */
class MetroRequestMapper extends RequestMapper {

	MetroRequestMapper(EsRequestComplexType inputRequest) {
		super(inputRequest);
	}

	public Object map() {
		ESLog.debug("Mapping ES request to routing details request");
		// Region passes this bean's package as the namespace, and the generated client class is
		// found by adding Service to this class's name.
		ZESROUTINGDETAILSES10 cqsRequest = new ZESROUTINGDETAILSES10();
		cqsRequest.setSVCAGREEMENTID(_inputRequest.getEsRequestComplexTypeChoice().getRoutingDetailsRequest().getSvcAgreementID());
		return cqsRequest;
	}
}
