/*
 * Abstract base for mappers that turn an ES request into a source-system request object;
 * getInstance returns a MetroRequestMapper for every request.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

public abstract class RequestMapper {

	/**
	 * Package-private, so subclasses in this package read the request directly.
	 */
	EsRequestComplexType _inputRequest = null;

	protected RequestMapper(EsRequestComplexType inputRequest) {
		_inputRequest = inputRequest;
	}

	abstract public Object map();

		
	public static RequestMapper getInstance(EsRequestComplexType inputRequest) {
			return new MetroRequestMapper(inputRequest);
	}

	
}
