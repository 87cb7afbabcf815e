/*
 * Stand-in for HP's SIF library class com.hp.sif.logging.logger.SifLogger (not available):
 * writes to named logs (es101.log, es101_statistics.log, SIF.log) through the log4j 1.2 API
 * (reload4j); each log name is a log4j logger configured in ES10_1/config/es.log4j.properties.
 */
package com.hp.sif.logging.logger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Logger of the SIF framework: one log4j logger per log name. Levels as ES's EsLogLevel:
 * 1 fatal, 2 functional (error), 3 warning, 4 information, 5 debug.
 */
public class SifLogger {

	private static final SifLogger instance = new SifLogger();

	private SifLogger() {
		// until a configuration is loaded, write to the console rather than nowhere
		if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
	}

	public static SifLogger getInstance() {
		return instance;
	}

	/**
	 * @param logName the log (log4j logger name)
	 * @param text the message
	 * @param method the calling method
	 * @param line the line in the caller, 0 when not known
	 * @param level 1 fatal .. 5 debug
	 */
	public void log(String logName, String text, String method, int line, int level) {
		Logger.getLogger(logName).log(toLevel(level), where(method, line) + text);
	}

	/**
	 * Logs a throwable with its stack trace.
	 * 
	 * @see #log(String, String, String, int, int)
	 */
	public void log(String logName, Throwable t, String method, int line, int level) {
		Logger.getLogger(logName).log(toLevel(level), where(method, line) + t, t);
	}

	public boolean isDebugEnabled(String logName) {
		return Logger.getLogger(logName).isDebugEnabled();
	}

	private static String where(String method, int line) {
		return method + (line > 0 ? ":" + line : "") + " - ";
	}

	private static Level toLevel(int level) {
		switch (level) {
			case 1:
				return Level.FATAL;
			case 2:
				return Level.ERROR;
			case 3:
				return Level.WARN;
			case 4:
				return Level.INFO;
			default:
				return level < 1 ? Level.FATAL : Level.DEBUG;
		}
	}
}
