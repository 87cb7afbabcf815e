/*
 * RoutingDetailsMapper subclass built from a routing details transaction, the original request and
 * a reply context, all passed unchanged to the parent constructor; map returns a
 * RoutingDetailsComplexType and may throw MappingException or SifException.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.RoutingDetailsComplexType;
import com.hp.sif.SifException;

public class SOAPRoutingDetailsMapper extends RoutingDetailsMapper {
    
	public SOAPRoutingDetailsMapper(RoutingDetailsTransaction routingDetailsTransaction, EsRequestComplexType request, EsReplyContext ctx ) {
		super(routingDetailsTransaction, request, ctx);
	}
	
	public RoutingDetailsComplexType map() throws MappingException, SifException {
	    return null;
	}
}
