/*
 * Base of the mappers that turn the CQS error messages of a routing details reply into
 * SifExceptions; getInstance always returns a MetroErrorMapper, whose map applies mapError to each
 * message.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to transform the CQS error messages of the routing details to SifExceptions.
 */
public abstract class ErrorMapper {

	protected Collection<?> _cqsErrors = null;
	protected EsRequestComplexType _request = null;
	protected String _sapRegionDisplayName = null;

	protected ErrorMapper(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		_cqsErrors = cqsErrors;
		_request = request;
		_sapRegionDisplayName = sapRegionDisplayName;
	}

	/**
	 * Sub-classes instantiation factory.
	 */
	public static ErrorMapper getInstance(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		// The given collection is stored as it is and is read only when map is called.
		return new MetroErrorMapper(cqsErrors, request, sapRegionDisplayName);
	}

	public abstract ArrayList<?> map() throws MappingException;

	protected abstract SifException mapError(Object cqsMessage);
}
