package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The ErrorMapper will convert SWOP-errors to ES-errors. The mapping depends
 * on the source system.
 * @see com.hp.sif.SifException
 */
public abstract class ErrorMapper {
    /** Collection of SWOP-Error objects 
     * @uml.property  name="_swopErrors"
     */
    protected Collection _swopErrors;

    /** The ES-service request
     * @uml.property  name="_request"
     * @uml.associationEnd  
     */
    protected EsRequestComplexType _request;

    /**
     * Constructs the object. Takes as parameter a collection of SWOP-errors to map
     */
    protected ErrorMapper(Collection swopErrors, EsRequestComplexType request) {
        // Both are kept by reference. Only getError reads _request, and only for codes 2000 and
        // 2001.
        _swopErrors = swopErrors;
        _request = request;
    }

    /**
     * This method returns an instance of the Mapper. It depends on the source system which
     * is used to return the appropriate Mapper
     * @return An instance of the ErrorMapper
     */
    public static ErrorMapper getInstance(Collection swopErrors, EsRequestComplexType request) {
        // Always returns a MetroErrorMapper, whatever the input. The choice of source system is
        // fixed here.
        return new MetroErrorMapper(swopErrors, request);
    }

    /**
     * Map the collection of SWOP-errors to a collection of ES-errors.
     * @return an ArrayList of SifException containing the mapped errors 
     */
    public ArrayList map() throws MappingException {
        // A null collection yields null, not an empty list, so callers must check for both. An
        // empty collection yields an empty list.
        if (_swopErrors == null)
            return null;

        ESLog.debug("Mapping errors ...");

        ArrayList errors = new ArrayList();

        Iterator iterator = _swopErrors.iterator();
        while (iterator.hasNext()) {
            // Codes with no mapping come back as null and are dropped, so the result can be
            // shorter than the input.
            SifException sifException = mapError(iterator.next());
            if (sifException != null) {
                errors.add(sifException);
            }
        }

        return errors;

    }

    /**
     * Maps a single SWOP error into an SifException
     * @param error SWOP error to map
     * @return The SifException or null if no coorrelating exception is found
     */
    protected abstract SifException mapError(Object error);

    /**
     * This method uses the original SWOP error code and message and decides
     * what SIF error to send back to the caller.
     * Error codes starting with "2" that have no specific mapping are reported
     * as unhandled SWOP messages; any other code yields null.
     */
    protected SifException getError(String errorID, String errorMessage) {

        // HANDLE SOME SPECIAL SWOP ORIGINAL ERRORS
        if ((errorID.equals("2000")) || (errorID.equals("2001"))) {

            // For 2000 and 2001 the reported value is the product ID if set, then the spare part
            // number, then "-". The chain down to the warranty request is dereferenced without
            // null checks, so the request must carry a warranty request.
            if (_request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProductID() != null) {

                return ErrorFactory.getSifException(
                        210,
                        _request.getEsRequestComplexTypeChoice().getWarrantyRequest().getProductID(),
                        "SWOP " + errorID + ": " + errorMessage);

            } else if (
                    _request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSparePartNumber() != null) {

                return ErrorFactory.getSifException(
                        210,
                        _request.getEsRequestComplexTypeChoice().getWarrantyRequest().getSparePartNumber(),
                        "SWOP " + errorID + ": " + errorMessage);

            }

            // Neither identifier is present, so "-" stands in as the reported value.
            return ErrorFactory.getSifException(210, "-", "SWOP " + errorID + ": " + errorMessage);

        } else if ((errorID.equals("2002")) || (errorID.equals("2003"))) {
            return ErrorFactory.getSifException(201, 
                                                "CountryCode", "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2004")) {
            return ErrorFactory.getSifException(200, 
                                                errorMessage, "SWOP " + errorID + ": " + errorMessage);

        } else if ((errorID.equals("2005")) || (errorID.equals("2031")) || (errorID.equals("2032"))) {
            return ErrorFactory.getSifException(212,
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if (
                (errorID.equals("2006"))
                 || (errorID.equals("2007"))
                 || (errorID.equals("2013"))
                 || (errorID.equals("2014"))
                 || (errorID.equals("2015"))
                 || (errorID.equals("2016"))) {
            return ErrorFactory.getSifException(214, "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2008")) {
            return ErrorFactory.getSifException(300, 
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if ((errorID.equals("2009")) || (errorID.equals("2018"))) {
            return ErrorFactory.getSifException(213,
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2010")) {
            return ErrorFactory.getSifException(202,
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2017")) {
            return ErrorFactory.getSifException(300,
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2022")) {
            return ErrorFactory.getSifException(201, "Serial Number",
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if (errorID.equals("2033")) {
            return ErrorFactory.getSifException(212,
                                                "SWOP " + errorID + ": " + errorMessage);

        } else if ((errorID.equals("2019")) || (errorID.startsWith("2"))) {
            // This is the catch-all for every other code that starts with "2", and 2019 is covered
            // by that prefix as well. It must stay the last "2" branch: placed earlier, it would
            // capture the specific mappings above it. Codes not starting with "2" fall through to
            // null.
            return ErrorFactory.getSifException(224, "SWOP",
                                                "SWOP " + errorID + ": " + errorMessage);

        } else {

            // no match
            return null;

        }

    }
}
