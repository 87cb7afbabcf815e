package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to transform IB errors to SifExceptions. <br>
 * This is the main abstract class.
 *  
 */
public abstract class ErrorMapper {

	/**
	 * May be null; MetroErrorMapper.map treats a null collection as nothing to map.
	 */
	protected Collection _ibErrors = null;
	protected EsRequestComplexType _request = null;
	
	protected ErrorMapper (Collection ibErrors, EsRequestComplexType request) {
		_ibErrors = ibErrors;
		_request = request;
	}
	
	/**
	 * Sub-classes instantiation factory.
	 */
	public static ErrorMapper getInstance (Collection ibErrors, EsRequestComplexType request) {
		// Always returns a MetroErrorMapper, so every caller gets the Metro error-ID rules.
		return new MetroErrorMapper(ibErrors, request );
	}
	
	public abstract ArrayList map () throws MappingException;
}
