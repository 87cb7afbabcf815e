/*
 * Base of the mappers that turn the addresses of a CQS reply into Location elements. It holds the
 * transaction with the reply and the XML id generator used for the elements' ids.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.LocationComplexType;

/**
 * Map the addresses of a CQS reply to Location elements.
 * 
 */
abstract class LocationMapper {

	protected ContractTransaction _transaction;

	protected XMLIdGenerator _XMLIdGenerator;

	LocationMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator) {
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
	}

	/**
	 * The result is stored on the entitlement and indexed by source customer id for the contract
	 * references.
	 */
	abstract LocationComplexType[] map();
}
