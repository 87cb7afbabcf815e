/*
 * Converts the ASTRO2 deliverable records of one offer into an array of ES deliverables, keeping
 * the iteration order of the collection; a null collection yields an empty array rather than null.
 */
package com.hp.es.service.catsAgreement.integration.mapping;

import com.hp.es.service.catsAgreement.adapters.metrogenerated.ZA2_FMAES_GETENT_V3_WS.ZA2AESDELIVERABLES;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.Deliverable;

import java.util.Collection;
import java.util.Iterator;

/**
 * Maps the ASTRO2 DELIVERABLE_NAMES of an offer to ES deliverables.
 */
class MetroDeliverableMapper extends DeliverableMapper
{
    MetroDeliverableMapper(Collection a2Deliverables)
    {
        super(a2Deliverables);
    }

    @Override
    Deliverable[] map() throws MappingException
    {
        if (_a2Deliverables == null)
        {
            return new Deliverable[0];
        }
        // The array is sized to the collection and filled in order, and every element must be a
        // ZA2AESDELIVERABLES or the cast fails with ClassCastException.
        Deliverable[] deliverables = new Deliverable[_a2Deliverables.size()];
        int index = 0;
        for (Iterator it = _a2Deliverables.iterator(); it.hasNext();)
        {
            ZA2AESDELIVERABLES a2Deliverable = (ZA2AESDELIVERABLES) it.next();
            Deliverable deliverable = new Deliverable();
            // Code and name pass through MappingUtils.nullString, while the value is copied as
            // ASTRO2 returned it.
            deliverable.setDelivCode(MappingUtils.nullString(a2Deliverable.getDELIVCODE()));
            deliverable.setDelivName(MappingUtils.nullString(a2Deliverable.getDELIVNAME()));
            deliverable.setDelivValue(a2Deliverable.getDELIVVALUE());
            deliverables[index++] = deliverable;
        }
        return deliverables;
    }
}
