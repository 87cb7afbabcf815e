/*
 * ErrorMapper subclass whose constructor passes the error collection, the request and the region
 * display name unchanged to the parent; map returns a list and mapError converts one message.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;

public class SOAPErrorMapper extends ErrorMapper {
	protected SOAPErrorMapper(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		super(cqsErrors, request, sapRegionDisplayName);
	}
	
	public ArrayList<?> map() throws MappingException {
		return null;
	}
	
    protected SifException mapError(Object cqsMessage) {
        return null; 
     }
}
