/*
 * Converts a collection of IB error records into SifExceptions for the current request. The map
 * method walks the errors given to the constructor and, for each one, keeps the exception that
 * mapError chooses by the record's ID. Records whose ID matches no rule are dropped.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWTYERROR;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Used to transform IB errors to SifExceptions.
 *
 */
public class MetroErrorMapper extends ErrorMapper {
	
	public MetroErrorMapper (Collection swopErrors, EsRequestComplexType request) {
		super (swopErrors, request);
	}

    /**
     * Returns null, not an empty list, when no error collection was supplied, while an empty
     * collection yields an empty list. Every element must be a ZWTYERROR, or the cast throws
     * ClassCastException.
     */
    public ArrayList map() throws MappingException {
		if (_ibErrors == null) {
			return null;
		}
		
		ESLog.debug ("Mapping IB errors ...");
        ArrayList errors = new ArrayList();
        Iterator iterator = _ibErrors.iterator ();
        while (iterator.hasNext()){
        	SifException se = mapError ((ZWTYERROR)iterator.next());
        	if (se!=null){
            	errors.add(se);
        	}
        }
        
        return errors;
    }
    
    private SifException mapError (ZWTYERROR swopError){
    	// The specific IDs are tested before the startsWith("2") catch-all, so "2019" gives 224
    	// rather than 300. An ID outside 2xxx, such as "1013", returns null, and "2000" needs the
    	// request's installed-base unit request to read the product ID.
    	if (swopError.getID().equals("2000")){
    		return ErrorFactory.getSifException (210, _request.getEsRequestComplexTypeChoice().getInstalledBaseUnitRequest().getProductID());
    	} else if (swopError.getID().equals("2019")){
    		return ErrorFactory.getSifException (224, "SWOP");
    	} else if (swopError.getID().equals("2020")){
    		return ErrorFactory.getSifException (200);
    	} else if (swopError.getID().equals("2021") || swopError.getID().equals("2007")){
    		return ErrorFactory.getSifException (201);
    	} else if (swopError.getID().equals("2017") || swopError.getID().startsWith("2")){  // Covers all other 2xxx errors
			return ErrorFactory.getSifException (300);
    	}
    	
    	return null;  // unmapped error codes are skipped
    }
}
