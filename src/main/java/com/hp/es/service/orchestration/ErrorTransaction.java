package com.hp.es.service.orchestration;

import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Transaction of a source system call that ended with a throwable instead of a
 * reply (no answer in time, unavailable region, exception). The throwable is kept as
 * the source system throwable and is also the mapped error: a SifException as is,
 * any other throwable as an internal error 9999.
 */
public class ErrorTransaction extends Transaction {

	public ErrorTransaction(RegionConfiguration config, boolean failoverMode, Throwable throwable, String displayName, boolean isLocal) {
		super(config, failoverMode, null, null, displayName, isLocal);
		setSourceSystemThrowable(throwable);

		ArrayList errors = new ArrayList();
		if (throwable instanceof SifException) {
			errors.add(throwable);
		} else {
			errors.add(ErrorFactory.getSifException(9999, String.valueOf(throwable)));
		}
		setMappedErrors(errors);
	}

	public boolean isSourceSystemUnitList() {
		return false;
	}

	public Object getSourceSystemUnitList() {
		return null;
	}

	public boolean isSourceSystemStandardReply() {
		return false;
	}

	public Object getSourceSystemStandardReply() {
		return null;
	}

	/**
	 * @return false: the error is a throwable, not an error reply of the source system
	 */
	public boolean isSourceSystemError() {
		return false;
	}

	public Collection getSourceSystemErrors() {
		return null;
	}

	public boolean isSourceSystemWarnings() {
		return false;
	}

	public Collection getSourceSystemWarnings() {
		return null;
	}
}
