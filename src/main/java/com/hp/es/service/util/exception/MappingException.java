package com.hp.es.service.util.exception;

/**
 * A mapping exception is thrown whenever mapping went wrong and we cannot 
 * continue. We throw this exception up to the caller, which has to deal with
 * this error.
 */
public class MappingException extends Exception {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor for MappingException.
	 * @param msg
	 */
	public MappingException(String msg) {
		// Carries only a message and no cause; WarrantyIntegration wraps it as a 9999 SifException
		// using toString.
		super(msg);	
	}

}
