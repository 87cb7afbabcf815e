package com.hp.es.service.orchestration.sap;

import com.hp.es.service.util.exception.EsException;

/**
 * Thrown by a SAP access when the SAP host cannot be reached or does not answer
 * (connection refused, timeout, bad HTTP status). The region then marks the access
 * as unavailable and tries its failover host. It carries the ES error 8001
 * (connection failure), so that it is reported as an unavailable source system
 * if it ever reaches the caller.
 */
public class SapAccessFailureException extends EsException {

	private static final long serialVersionUID = -3920473621587093817L;

	public SapAccessFailureException(String message) {
		setErrorID("8001");
		setErrorText(message);
	}

	public SapAccessFailureException(String message, Throwable cause) {
		this(message);
		initCause(cause);
	}
}
