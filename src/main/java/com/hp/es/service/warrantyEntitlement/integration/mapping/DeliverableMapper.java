package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.Deliverable;

import java.util.Collection;

/**
 * This class is responsible for the mapping of SWOP deliverables to ES deliverables
 */
abstract class DeliverableMapper {
    /** Collection of SWOP Deliverables */
    protected Collection _swopDeliverables;

    /**
     * Construct the object
     * @param swopDeliverables Collection of SWOP Deliverables to map
     */
    DeliverableMapper(Collection swopDeliverables) {
        // The collection is kept by reference, not copied. Null is allowed, and the Metro subclass
        // treats it as having nothing to map.
        _swopDeliverables = swopDeliverables;
    }

    /**
     * Convert the SWOP Deliverables to ES Deliverables.
     * @throws MappingException is thrown if the conversion is not successfull
     * @return Array of ES Deliverable Objects
     */
    abstract Deliverable[] map() throws MappingException;
}
