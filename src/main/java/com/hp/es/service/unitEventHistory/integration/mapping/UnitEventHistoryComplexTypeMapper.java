/*
 * Abstract base for mapping a UnitEventHistoryTransaction to a UnitEventHistoryComplexType.
 * getInstance always creates a MetroUnitEventHistoryComplexTypeMapper, and the public map()
 * delegates to the subclass's mapUnitEventHistoryComplexType().
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.UnitEventHistoryComplexType;

/**
 * Maps the SWOP event history of a unit to UnitEventHistoryComplexType.
 */
public abstract class UnitEventHistoryComplexTypeMapper {

	protected UnitEventHistoryTransaction _transaction;

	/**
	 * Leaves _transaction null, so a subclass built this way must set it before map() is called.
	 */
	protected UnitEventHistoryComplexTypeMapper() {
	}

	protected UnitEventHistoryComplexTypeMapper(UnitEventHistoryTransaction transaction) {
		_transaction = transaction;
	}

	/**
	 * Sub-classes instantiation factory.
	 */
	public static UnitEventHistoryComplexTypeMapper getInstance(UnitEventHistoryTransaction transaction) {
		return new MetroUnitEventHistoryComplexTypeMapper(transaction);
	}

	public UnitEventHistoryComplexType map() throws MappingException {
		// Callers go through map(), and subclasses implement only the protected step.
		return mapUnitEventHistoryComplexType();
	}

	protected abstract UnitEventHistoryComplexType mapUnitEventHistoryComplexType() throws MappingException;
}
