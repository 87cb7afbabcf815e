package com.hp.es.service.serviceNotes;

import com.hp.es.service.orchestration.Transaction;

import java.util.Collection;

/**
 * Status methods read only the already mapped reply and errors; no region configuration or
 * function name is passed to the base class.
 */
public class ServiceNoteTransaction extends Transaction {
	
	protected ServiceNoteTransaction(Object sourceReply, String displayName, boolean isLocal) {
		super(null, false, sourceReply, null, displayName, isLocal);
	}
	
	public boolean isSourceSystemUnitList() {		
		return false;
	}

	public Object getSourceSystemUnitList() {	
		return null;
	}

	public boolean isSourceSystemStandardReply() {
		return(_mappedReply != null);		
	}

	public Object getSourceSystemStandardReply() {
		return _mappedReply;	
	}

	public boolean isSourceSystemError() {
		// A non-null but empty error collection still counts as an error.
		return (_mappedErrors != null);	
	}

	public Collection getSourceSystemErrors() {
		return _mappedErrors;	
	}

	/**
     * This method is used to determine if the response returned by the source system has warnings.
     *
     * @return boolean true if the source system sent warnings in the response, false otherwise.
     */
    public boolean isSourceSystemWarnings() {
    	return false;
    }
    
    	   
    /**
     * This method is used when the source system response has warnings.
     * It allows to get the list of the source system warnings coming from the source system.
     *
     * @return Collection of string warnings.
     */
    public Collection getSourceSystemWarnings() {
    	return null;
    }

	public void destroy() {
		super.destroy();
	}
}
