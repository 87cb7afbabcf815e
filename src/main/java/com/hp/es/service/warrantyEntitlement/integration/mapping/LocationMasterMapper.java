package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.LocationComplexType;

/**
 * Mapper to map the SWOP location master to ES locations.
 * 
 * @see LocationComplexType
 */
abstract class LocationMasterMapper {

	protected WarrantyTransaction _transaction;
	protected XMLIdGenerator _XMLIdGenerator;

	/**
	 * @param transaction The warranty transaction holding the SWOP reply
	 * @param idGenerator The generator used to create the object ID's
	 */
	protected LocationMasterMapper(WarrantyTransaction transaction, XMLIdGenerator idGenerator) {
		_transaction = transaction;
		_XMLIdGenerator = idGenerator;
	}

	abstract LocationComplexType[] map() throws MappingException;

	/**
	 * @return true if none of the mapped location fields is set
	 */
	protected boolean isLoactionNull(LocationComplexType location) {
		return location.getSourceCustomerID() == null
				&& location.getCity() == null
				&& location.getFmtAddrLine1() == null
				&& location.getFmtAddrLine2() == null
				&& location.getFmtAddrLine3() == null
				&& location.getFmtAddrLine4() == null
				&& location.getFmtAddrLine5() == null
				&& location.getGeographicArea() == null
				&& location.getIsoCountryCd() == null
				&& location.getPostalCode() == null
				&& location.getSiteBusinessName1() == null
				&& location.getSiteBusinessName2() == null
				&& location.getSiteBusinessName3() == null
				&& location.getSiteBusinessName4() == null
				&& location.getStreetAddr1() == null
				&& location.getStreetAddr2() == null;
	}
}
