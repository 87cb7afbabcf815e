/*
 * Builds the unit list element from the source system's unit list held by the transaction. Each
 * item becomes a product holding its ID and description. The item serial numbers are collected,
 * and the reply is accepted only when they name exactly one distinct serial, which is then set on
 * the unit list itself. A missing unit list, or a list whose serials are not a single value, ends
 * the mapping with a SifException with code 9999.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZPRODLIST;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYPRODLIST;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MetroUnitListMapper extends UnitListMapper {

    
    public MetroUnitListMapper(WarrantyTransaction transaction) {
        super(transaction);
    }


    @Override
    public UnitListComplexType map() throws MappingException, SifException {
        ESLog.debug("Enter unit list mapping");
        // The unit list is cast to ZPRODLIST, so the transaction must hold that type.
        ZPRODLIST swopUnitList = (ZPRODLIST)_transaction.getSourceSystemUnitList();
        UnitListComplexType unitList = new UnitListComplexType();
        if(swopUnitList != null) {
            List unitItems = swopUnitList.getItem();
            ESLog.debug("Call product mapping for unit list ...");
            // The TreeMap serves as a set of distinct serial numbers, and repeated serials
            // collapse into one key.
            TreeMap serialNumberMap = new TreeMap();
            for (Iterator it = unitItems.iterator(); it.hasNext(); ) {
                ZWTYPRODLIST swopProduct = (ZWTYPRODLIST)it.next();
                unitList.addProduct(mapProduct(swopProduct));
                
                // the serial number is set on the unit list parent node
                serialNumberMap.put(swopProduct.getSERIALNUM(), swopProduct.getSERIALNUM());
                
            }
            // The check also rejects an empty item list. Three items that all share one serial
            // leave size 1 and pass, two different serials leave size 2 and throw, and no items
            // leave size 0 and throw too.
            if (serialNumberMap.size() != 1) {
                ESLog.error("More than 1 serial number returned from SWOP in the Unit List! " +
                                "It can be only 1 (Highlander)");
                throw ErrorFactory.getSifException(9999, 
                         "More than 1 serial number returned from SWOP in the Unit List!");            
            }
            // After the check above the map holds exactly one key, so firstKey returns the single
            // shared serial number.
            unitList.setSerialNumber((String)serialNumberMap.firstKey());

        } else {
            ESLog.error("UnitList is Null, so we cannot map a Unit List");
            throw ErrorFactory.getSifException(9999, 
                                               "UnitList is Null, so we cannot map a Unit List!");
        }
        return unitList;
    }

    /**
     * Copies the product ID and description without any null-string conversion, so empty values
     * from the reply reach the element unchanged.
     */
    private ProductComplexType mapProduct(ZWTYPRODLIST swopProduct){
        ESLog.debug("Map product \'" + swopProduct.getPRODUCTID() + "\' for unit list");
        ProductComplexType product = new ProductComplexType();
        product.setProductID(swopProduct.getPRODUCTID());
        product.setProductDescription(swopProduct.getPRODUCTDESC());

        return product;
    }
}
