/*
 * Holds the request and transaction shared by warning mappers. The getInstance factory always
 * builds a MetroWarningMapper, whose map method produces the Warnings.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;

/**
 * WarningMapper to map error to a Warning. 
 */
public abstract class WarningMapper {
	
	/**
	 * Stored for subclasses, though MetroWarningMapper reads only the transaction.
	 */
	protected EsRequestComplexType _request;
	protected IBSearchTransaction _transaction;

	public WarningMapper(EsRequestComplexType request, IBSearchTransaction transaction) {
		_request = request;
		_transaction = transaction;
	}
	
	public static WarningMapper getInstance(EsRequestComplexType request, IBSearchTransaction transaction) {
		return new MetroWarningMapper(request, transaction);
	}
	
	public abstract Warnings map() throws MappingException;
}
