/*
 * Singleton error-processing policy for IB search. It gives every SifException the same priority,
 * zero, and returns each exception unchanged instead of redefining it.
 */
package com.hp.es.service.ibSearch.orchestration;

import com.hp.es.service.orchestration.ErrorsProcessing;
import com.hp.sif.SifException;

import java.util.ArrayList;

public class IBSearchErrorsProcessing extends ErrorsProcessing {
	protected static final IBSearchErrorsProcessing _instance = new IBSearchErrorsProcessing();
	
	protected int getPriorityForSifException (SifException sifException) {
		return 0;
	}
	
	protected IBSearchErrorsProcessing () {
	}
	
	/**
	 * Package-private accessor to the single, eagerly created instance.
	 */
	static IBSearchErrorsProcessing getInstance () {
		return _instance;
	}
	
	protected SifException getRedefinedSifException(SifException sifException, ArrayList sifExceptions) throws SifException {
		return sifException;
	}
}
