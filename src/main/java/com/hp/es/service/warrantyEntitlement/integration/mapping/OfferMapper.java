package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.types.WarrantyTypeType;

import org.exolab.castor.types.Date;

/**
 * Mapper to map the SWOP offers of one warranty type to ES offers.
 * 
 * @see OfferComplexType
 */
abstract class OfferMapper {

	protected WarrantyTransaction _transaction;
	protected Date _entitlementCheckDate;
	protected OOSComplexType _oos;
	protected XMLIdGenerator _XMLIdGenerator;
	protected WarrantyTypeType _warrantyType;

	/**
	 * @param transaction The warranty transaction holding the SWOP reply
	 * @param entitlementCheckDate Date on which the entitlement is checked
	 * @param oos The OOS referenced by the offers
	 * @param idGenerator The generator used to create the object ID's
	 * @param warrantyType The warranty type of the offers to map
	 */
	protected OfferMapper(WarrantyTransaction transaction, Date entitlementCheckDate, OOSComplexType oos,
			XMLIdGenerator idGenerator, WarrantyTypeType warrantyType) {
		_transaction = transaction;
		_entitlementCheckDate = entitlementCheckDate;
		_oos = oos;
		_XMLIdGenerator = idGenerator;
		_warrantyType = warrantyType;
	}

	abstract OfferComplexType[] map() throws MappingException;
}
