package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYERROR;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.Collection;

/**
 * This mapper is responsible for the mapping of SWOP errors to SIF exceptions.
 * Since there are no METRO-specific parameters needed this mapper simply 
 * makes a call to the superclass ErrorMapper;
 * 
 * @see com.hp.sif.SifException
 */
public class MetroErrorMapper extends ErrorMapper {

    /**
     * Constructs the object. Takes as parameter a collection of SWOP-errors to map
     */
    protected MetroErrorMapper(Collection swopErrors, EsRequestComplexType request) {
        super(swopErrors, request);
    }

    /* (non-Javadoc)
     * @see com.hp.es.service.warrantyEntitlement.integration.mapping.ErrorMapper#mapError(java.lang.Object)
     */
    @Override
    protected SifException mapError(Object error) {
        // The cast makes the call resolve to the ZWTYERROR overload instead of recursing into this
        // method. Any other element type throws ClassCastException.
        return mapError((ZWTYERROR) error);
    }

    /**
     * Maps a single SWOP error into an SifException
     * @param swopError SWOP error to map
     * @return The SifException or null if no coorrelating exception is found
     */
    protected SifException mapError(ZWTYERROR swopError) {
        // A null ID throws NullPointerException in getError. A null message ends up as the text
        // "null" in the exception text.
        return getError(swopError.getID(), swopError.getMESSAGE());
    }

}
