/*
 * Defines the state every OOS mapper shares: the transaction, the ship-to location, the XML id
 * generator and the original request. Subclasses read these fields in map to build an OOS element.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.LocationComplexType;
import com.hp.es.xml.service.OOSComplexType;

abstract class OosMapper {
	
	protected WarrantyTransaction _transaction;
	protected LocationComplexType _locationObject;
	/**
	 * The id generator and the request are package-private, while the transaction and location
	 * fields are protected.
	 */
	XMLIdGenerator _XMLIdGenerator;
	EsRequestComplexType _request;
	
	public OosMapper(WarrantyTransaction transaction, LocationComplexType locationObject, XMLIdGenerator XMLIdGenerator, EsRequestComplexType request) {
		_transaction = transaction;
		_locationObject = locationObject;
		_XMLIdGenerator = XMLIdGenerator;
		_request = request;
	}
	
	abstract OOSComplexType map() throws MappingException;
}
