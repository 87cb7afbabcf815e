/*
 * Turns one installed base unit from the SWOP wildcard search into an OOS element. It gets the
 * next XML id, the unit's serial and sales order numbers, and a product built from the unit's
 * product number and description.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWTYIBUNIT;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.ProductComplexType;

/**
 * Maps one unit of the SWOP installed base search (ZWTYIBUNIT) to an OOS.
 */
class MetroOosMapper extends OosMapper {

	MetroOosMapper(IBSearchTransaction transaction, XMLIdGenerator XMLIdGenerator) {
		super(transaction, XMLIdGenerator);
	}

	protected OOSComplexType mapOos(Object ibUnit) throws MappingException {
		// Units must be ZWTYIBUNIT; any other object throws ClassCastException.
		ZWTYIBUNIT unit = (ZWTYIBUNIT) ibUnit;
		OOSComplexType oos = new OOSComplexType();
		// The id comes from the generator passed in at construction, so OOS elements mapped with
		// the same generator get successive ids.
		oos.setId(_XMLIdGenerator.nextId());
		oos.addSerialNumber(MappingUtils.nullString(unit.getSERIALNUM()));
		oos.setSalesOrderNumber(MappingUtils.nullString(unit.getSALESORDERNUM()));

		ProductComplexType product = new ProductComplexType();
		product.setProductID(MappingUtils.nullString(unit.getPRODUCTNUM()));
		product.setProductDescription(MappingUtils.nullString(unit.getPRODUCTDESC()));
		oos.setProduct(product);
		return oos;
	}
}
