/*
 * Wraps a source system status and a region display name, both given at construction, into a new
 * WorkingComplexType on each map call, using the region as its name and the status as its value.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.xml.service.WorkingComplexType;

/**
 * WorkingMapper
 * 
 */
public final class WorkingMapper {
    /**
     * Only the constructor sets these fields, and map reads them without changing them.
     */
    protected String _sourceSystemStatus;
    protected String _regionDisplayName;
    
    /**
     * Constructor
     */    
    public WorkingMapper(final String sourceSystemStatus, final String regionDisplayName) {
        _sourceSystemStatus = sourceSystemStatus;
        _regionDisplayName = regionDisplayName;
    }

    /**
     * Map a Mapped Working to XML Working
     * @return Mapped Working
     */
    public WorkingComplexType map() {
        final WorkingComplexType working = new WorkingComplexType();
        working.setWorkingName(_regionDisplayName);
        working.setWorkingValue(_sourceSystemStatus);
        return working;        
    }
}
