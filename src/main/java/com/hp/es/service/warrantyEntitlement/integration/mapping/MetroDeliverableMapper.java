package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYDELIVERABLE;
import com.hp.es.xml.service.Deliverable;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is responsible for the mapping of SWOP deliverables to ES deliverables
 */
class MetroDeliverableMapper extends DeliverableMapper {
    /**
     * Construct the object
     * @param swopDeliverables Collection of SWOP Deliverables to map
     */
    MetroDeliverableMapper(Collection swopDeliverables) {
        super(swopDeliverables);
    }

    /**
     * Convert the SWOP Deliverables to ES Deliverables.
     * @throws MappingException is thrown if the conversion is not successfull
     * @return Array of ES Deliverable Objects
     */
    @Override
    Deliverable[] map() throws MappingException {
        if (_swopDeliverables == null) {
            // A null collection gives an empty array, never null.
            return new Deliverable[0];
        }

        ESLog.debug("Mapping " + _swopDeliverables.size() + " deliverables ...");

        int index = 0;

        // The array is sized from size() before iterating. The collection must not change in
        // between, or the result gets trailing nulls or an out-of-bounds write.
        Deliverable[] deliverables = new Deliverable[_swopDeliverables.size()];

        Iterator iterator = _swopDeliverables.iterator();

        while (iterator.hasNext()) {
            // Every element must be a ZWTYDELIVERABLE, otherwise a ClassCastException is thrown.
            // The output keeps the input order.
            deliverables[index++] = mapDeliverable((ZWTYDELIVERABLE) iterator.next());
        }

        return deliverables;

    }

    /**
     * Convert a SWOPDeliverable into an ES deliverable
     * @param swopDeliverable Deliverable that has to be mapped to ES
     * @throws MappingException is thrown when the SWOPDeliverable could not be mapped
     * @return Deliverable object 
     */
    private Deliverable mapDeliverable(ZWTYDELIVERABLE swopDeliverable) throws MappingException {
        ESLog.debug("Mapping deliverable: " + swopDeliverable.getDELIVNAME());

        Deliverable deliverable = new Deliverable();

        deliverable.setDelivCode(MappingUtils.nullString(swopDeliverable.getDELIVCODE()));
        deliverable.setDelivName(MappingUtils.nullString(swopDeliverable.getDELIVNAME()));
        // Unlike code and name, the value does not go through nullString and is passed on as
        // given.
        deliverable.setDelivValue(swopDeliverable.getDELIVVALUE());

        return deliverable;
    }
}
