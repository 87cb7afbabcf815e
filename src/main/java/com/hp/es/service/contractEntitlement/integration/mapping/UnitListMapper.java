package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

/**
 * Map the unit list of a CQS reply (several products match the serial number).
 * 
 */
public abstract class UnitListMapper {

	protected ContractTransaction _transaction;

	protected UnitListMapper(ContractTransaction transaction) {
		_transaction = transaction;
	}

	/**
	 * @return the mapped unit list
	 * @throws MappingException indicates invalid source data
	 */
	public abstract UnitListComplexType map() throws MappingException, SifException;

	/**
	 * @param transaction the transaction holding the unit list
	 * @return instance of the concrete mapper
	 */
	public static UnitListMapper getInstance(ContractTransaction transaction) {
		return new MetroUnitListMapper(transaction);
	}
}
