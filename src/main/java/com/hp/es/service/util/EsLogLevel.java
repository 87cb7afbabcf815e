/*
 * Defines integer logging levels from FATAL = 1 to DEBUG = 5, which ESLog passes to SifLogger. The
 * *_LOGGING names are aliases that carry the same values.
 */
package com.hp.es.service.util;

public interface EsLogLevel {

	//
	// Constants to be used for the various logging levels
	//
	public static final int FUNCTIONAL_LOGGING  = EsLogLevel.FUNCTIONAL;
	public static final int WARNING_LOGGING     = EsLogLevel.WARNING;
	public static final int INFORMATION_LOGGING = EsLogLevel.INFORMATION;
	public static final int DEBUG_LOGGING       = EsLogLevel.DEBUG;
        //
        public static final int FATAL = 1;
	public static final int FUNCTIONAL = 2;
	public static final int WARNING = 3;
	public static final int INFORMATION = 4;
	/**
	 * ESLog.log drops EsExceptions at this level unless debug logging is enabled.
	 */
	public static final int DEBUG = 5;
	
}
