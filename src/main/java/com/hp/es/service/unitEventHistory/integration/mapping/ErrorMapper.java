package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to transform the SWOP errors of the unit event history to SifExceptions. <br>
 * This is the main abstract class.
 */
public abstract class ErrorMapper {

	protected Collection _uehErrors = null;
	protected EsRequestComplexType _request = null;

	protected ErrorMapper(Collection uehErrors, EsRequestComplexType request) {
		_uehErrors = uehErrors;
		_request = request;
	}

	/**
	 * Sub-classes instantiation factory.
	 */
	public static ErrorMapper getInstance(Collection uehErrors, EsRequestComplexType request) {
		return new MetroErrorMapper(uehErrors, request);
	}

	public abstract ArrayList map() throws MappingException;
}
