/*
 * Abstract base for mappers that turn the SWOP unit list of an installed base search transaction
 * into an InstalledBaseUnitListComplexType. Each mapper takes its id generator from
 * XMLIdGenerator.getXMLIdGenerator() when it is constructed.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.InstalledBaseUnitListComplexType;
import com.hp.sif.SifException;

/**
 * Mapper to map the SWOP installed base unit list to ES XML structure.
 * 
 * @see InstalledBaseUnitListComplexType
 */
public abstract class UnitListMapper {

	protected IBSearchTransaction _transaction;
	protected XMLIdGenerator _XMLIdGenerator;

	protected UnitListMapper(IBSearchTransaction transaction) {
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator();
	}

	/**
	 * The only factory: every call creates a new MetroUnitListMapper rather than returning a
	 * shared instance.
	 */
	public static UnitListMapper getInstance(IBSearchTransaction transaction) {
		return new MetroUnitListMapper(transaction);
	}

	public abstract InstalledBaseUnitListComplexType map() throws MappingException, SifException;
}
