package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSPRODUCT;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSUNIT;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

import java.util.List;

/**
 * Map Unit List specific for metro system.
 * 
 */
public class MetroUnitListMapper extends UnitListMapper {

    /**
     * @param transaction
     */
    protected MetroUnitListMapper(final ContractTransaction transaction) {
	super(transaction);
    }

    /**
     * Map the CQS UnitList to the XML UnitListComplexType.
     * 
     * @return mapped UnitListComplexType
     * @throws MappingException
     *             indicates invalid source data
     * @throws SifException
     */
    @Override
    public UnitListComplexType map() throws MappingException, SifException {
	ESLog.debug("Enter unit list mapping");
	// The transaction's source unit list must be a ZESCQSUNIT. Its PRODUCTS container must be
	// non-null, or the mapping fails before the serial number is set.
	final ZESCQSUNIT cqsUnitList = (ZESCQSUNIT) _transaction.getSourceSystemUnitList();
	final UnitListComplexType unitList = new UnitListComplexType();
	final List<ZESCQSPRODUCT> prodList = cqsUnitList.getPRODUCTS().getItem();

	ESLog.debug("Mapping Unit list :");
	unitList.setSerialNumber(cqsUnitList.getSERIALNUMBER());
	ESLog.debug("Call product mapping for unit list ...");
	// Products keep their source order.
	for (ZESCQSPRODUCT cqsProduct : prodList) {
	    unitList.addProduct(mapProduct(cqsProduct));
	}
	return unitList;
    }

    /**
     * Map a source CQS Product object to the XML Product.
     * 
     * @param cqsProduct
     * @return mapped ProductComplexType
     */
    protected ProductComplexType mapProduct(final ZESCQSPRODUCT cqsProduct) {
	ESLog.debug("Map product '" + cqsProduct.getPRODUCTID() + "' for unit list");
	final ProductComplexType product = new ProductComplexType();
	// Only the id and the description are copied, as they are; null values are passed through.
	product.setProductID(cqsProduct.getPRODUCTID());
	product.setProductDescription(cqsProduct.getPRODUCTDESCRIPTION());
	return product;
    }
}
