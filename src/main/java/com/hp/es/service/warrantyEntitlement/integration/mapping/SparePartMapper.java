package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.Part;

/**
 * Mapper to map a SWOP spare part to ES XML structure.
 * 
 * @see Part
 */
abstract class SparePartMapper {
    /**
     * Base for spare part mappers. MetroOosMapper stores the result as is, so a null return leaves
     * the part unset.
     */
    protected Transaction _transaction;

    /**
     * Map a SparePart
     * @param transaction
     */
    protected SparePartMapper(WarrantyTransaction transaction) {
        _transaction = transaction;
    }

    abstract Part map() throws MappingException;
}
