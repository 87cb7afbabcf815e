package com.hp.es.service.util.exception;

/**
 * This exception is thrown to indicate that some required data is missing,
 * so we cannot continue execution from here.
 * NOTE: this exception is NOT used to indicate a problem with a request 
 * (e.g. missing information in the request or invalid data), but this is 
 * an exception which can happen during mapping.
 * Perhaps a better name would be InternalErrorException (e.g. like a NPE), but we have
 * to show at least the last field which is missing, so this could help to find the
 * location where this requirement comes from.
 *  
 */
public class MissingDataException extends Exception {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor for MissingDataException.
	 */
	public MissingDataException() {
		// Use the message form where possible, so the last missing field can be named.
		super();		
	}

	/**
	 * Constructor for MissingDataException.
	 * @param message
	 */
	public MissingDataException(String message) {
		// The message should name the last missing field, to help trace where the requirement
		// comes from.
		super(message);		
	}
}
