/*
 * Checks that the transaction holds a CQS routing details reply (ZESROUTINGDETAILS), logs its
 * processing state and answers a new RoutingDetailsComplexType. The transaction, request and
 * context stay in the fields of RoutingDetailsMapper.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.routingDetails.adapters.metrogenerated.ZES_ROUTING_DETAILS_ES10.ZESROUTINGDETAILS;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.RoutingDetailsComplexType;

/**
 * Maps the ROUTING_DETAILS structure of the CQS reply (ZESROUTINGDETAILS) to RoutingDetailsComplexType.
 */
class MetroRoutingDetailsMapper extends RoutingDetailsMapper {

	MetroRoutingDetailsMapper(RoutingDetailsTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		super(transaction, request, ctx);
	}

	public RoutingDetailsComplexType map() throws MappingException {
		// The cast is not guarded. A source reply of any other type fails here with a
		// ClassCastException, which map() does not catch.
		ZESROUTINGDETAILS details = (ZESROUTINGDETAILS) _transaction.getSourceSystemStandardReply();
		// A missing reply becomes a checked MappingException, so callers get a mapping error
		// instead of a NullPointerException from getPROCSTATE().
		if (details == null) {
			throw new MappingException("The CQS reply holds no routing details");
		}
		ESLog.debug("Mapping routing details, processing state " + details.getPROCSTATE());
		return new RoutingDetailsComplexType();
	}
}
