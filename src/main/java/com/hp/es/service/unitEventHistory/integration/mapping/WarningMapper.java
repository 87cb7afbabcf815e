/*
 * Abstract base for mapping the SWOP warnings of a unit event history transaction to Warnings.
 * getInstance always creates a MetroWarningMapper over the given request and transaction.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;

/**
 * WarningMapper to map the SWOP warnings of the unit event history to Warnings.
 */
public abstract class WarningMapper {

	protected EsRequestComplexType _request;
	protected UnitEventHistoryTransaction _transaction;

	/**
	 * Both values are stored as given for the subclass's map(); no null check is made here.
	 */
	public WarningMapper(EsRequestComplexType request, UnitEventHistoryTransaction transaction) {
		_request = request;
		_transaction = transaction;
	}

	public static WarningMapper getInstance(EsRequestComplexType request, UnitEventHistoryTransaction transaction) {
		return new MetroWarningMapper(request, transaction);
	}

	/**
	 * UnitEventHistoryIntegration sets the result as the warnings of the reply header.
	 */
	public abstract Warnings map() throws MappingException;
}
