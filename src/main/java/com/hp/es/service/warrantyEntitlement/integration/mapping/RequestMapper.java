/*
 * Base for mappers that turn an incoming request into a request for the source-system adapter. It
 * keeps the input request, the product-based calculation flag and the installed-base reply for
 * subclasses to read. Its factory method always returns a MetroRequestMapper built from these
 * three values.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;

/**
 * Class: Used to map ESRequestComplexType to the adapter request
 * 
 */
public abstract class RequestMapper {
    EsRequestComplexType _inputRequest = null;
    String _performProductBasedCalculation = null;
    ManufacturingInstalledBaseHeaderType _manufacturingInstalledBaseServiceReply = null;
     
    
    
    /**
     * Constructor
     */
    protected RequestMapper(EsRequestComplexType inputRequest, final String performProductBasedCalculation, ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply) {
        _inputRequest = inputRequest;        
        _performProductBasedCalculation = performProductBasedCalculation;
        _manufacturingInstalledBaseServiceReply = manufacturingInstalledBaseServiceReply;
    }

    /**
     * Static utility function
     * @param inputRequest
     * @param performProductBasedCalculation
     * @return
     */
    public static RequestMapper getInstance(EsRequestComplexType inputRequest, String performProductBasedCalculation, ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply){
        // Every call creates a new MetroRequestMapper, and the arguments are passed through in the
        // same order.
        return new MetroRequestMapper(inputRequest, performProductBasedCalculation,manufacturingInstalledBaseServiceReply);
    }

    /**
     * Map abstract function
     * @return
     */
    public abstract Object map();
    
    

}
