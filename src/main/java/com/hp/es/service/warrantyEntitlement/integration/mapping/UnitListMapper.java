package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

/**
 * Mapper to map the SWOP unit list to ES XML structure.
 * 
 * @see UnitListComplexType
 */
public abstract class UnitListMapper {

    protected WarrantyTransaction _transaction;
    protected XMLIdGenerator _XMLIdGenerator;


    /**
     * Constructor
     * @param transaction
     */
    protected UnitListMapper(WarrantyTransaction transaction) {
        _transaction = transaction;
        // The id generator is obtained once per mapper when it is constructed.
        _XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator();
    }

    /**
     * Static utlity
     * @param transaction
     * @return
     */
    public static UnitListMapper getInstance(WarrantyTransaction transaction)
    {
        // Always returns MetroUnitListMapper, whatever the transaction holds. A null source unit
        // list only fails later, in map().
        return new MetroUnitListMapper(transaction);
    }

    /**
     * Map Abstract function
     * @return
     * @throws MappingException
     * @throws SifException 
     */
    public abstract UnitListComplexType map() throws MappingException, SifException;
    
}
