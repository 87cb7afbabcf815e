package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

/**
 * Abstract mapper from an ES request to an IB request. Its getInstance factory always returns a
 * MetroRequestMapper.
 */
public abstract class RequestMapper {
	EsRequestComplexType _inputRequest = null;

	protected RequestMapper(EsRequestComplexType inputRequest) {
		_inputRequest = inputRequest;
	}

	public abstract Object map();
	
	public static RequestMapper getInstance(EsRequestComplexType inputRequest) {
		return new MetroRequestMapper(inputRequest);
	}
}
