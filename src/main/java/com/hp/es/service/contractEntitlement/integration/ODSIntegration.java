package com.hp.es.service.contractEntitlement.integration;

import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * This class represents abstraction to the ODS Entitlement. It basically defines ONLY those 
 * functions that we need in this service from the ODS Entitlement engine. 
 * 
 */
public abstract class ODSIntegration extends ContractIntegration {

    /**
     * No public instantiation
     * 
     */
    protected ODSIntegration() {
        
        // init() runs inside the constructor, so an override in a subclass executes before that
        // subclass's own field initializers have run.
        super();
        init();
    }

    /**
     * @see com.hp.es.service.contractEntitlement.integration.ContractIntegration#doContractIntegration(com.hp.es.xml.service.EsRequestComplexType,
     *      com.hp.ruc.metrics.MetricsHandler)
     */
    @Override
    public abstract ContractTransaction doContractIntegration(EsRequestComplexType request,
            MetricsHandler metricsHandler) throws SifException;

    /**
     * get class name
     */
    @Override
    public String getName() {
        // Class.toString() prefixes the qualified name with "class ", so the name is not a bare
        // class name.
        return this.getClass().toString();
    }
    
    protected void init() {
        // base method, override as needed
    }

    @Override
    public String getRegionDisplayName() {
        return "ODS";
    }

}
