/*
 * Stand-in for HP's RUC library class com.hp.ruc.log.BaseLog (not available): the logging
 * service interface through which the RUC library writes its log (ES plugs in RucLogWrapper).
 */
package com.hp.ruc.log;

import java.util.Properties;

/**
 * Base of a RUC log implementation.
 */
public abstract class BaseLog {

	/**
	 * Prepares the log with its settings.
	 */
	public abstract void init(Properties initProperties);

	/**
	 * Writes one entry.
	 * 
	 * @param logLevel 0-2 errors, 3 information, higher debug
	 * @param caller the object that logs, may be null
	 * @param data the logged data, may be null
	 * @param t a throwable to log, may be null
	 */
	public abstract void write(int logLevel, Object caller, Object data, Throwable t);

	/**
	 * Releases the log.
	 */
	public abstract void close();
}
