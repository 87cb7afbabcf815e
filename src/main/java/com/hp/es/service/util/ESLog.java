/*
 * Provides static logging methods that all write through one shared SifLogger. Messages go to
 * "es101.log", except statistics, which go to "es101_statistics.log". Each entry is tagged with
 * the calling method's name, which is taken from a stack trace. Debug entries are written only
 * when the logger reports debug enabled for "es101.log". Loading the class first loads a log4j
 * configuration, and a failure there is recorded in "SIF.log" at FUNCTIONAL level.
 */
package com.hp.es.service.util;

import com.hp.es.service.util.exception.EsException;
import com.hp.sif.SifException;
import com.hp.sif.logging.logger.SifLogger;
import com.hp.sif.logging.utils.LoggingUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class for the logging of the ESService project. It's designed to be as compatible
 * as possible with org.apache.commons.logging.Log of jakarta commons.
 *
 */
public class ESLog {
    private static final SifLogger sifLogger = SifLogger.getInstance();

    static {
        String log4jFileName = null;

        try {
            // The log4j.configuration system property overrides the built-in relative path.
            log4jFileName = System.getProperty("log4j.configuration","ES10_1/config/es.log4j.properties");
            LoggingUtilities.loadLog4jConfiguration(log4jFileName);
        } catch (Exception e) {
            sifLogger.log(
                    "SIF.log",
                    "Unable to load the file: " + log4jFileName,
                    "EsLog - Constructor",
                    0,
                    EsLogLevel.FUNCTIONAL
            );
        }
    }

    /**
     * The enabled check comes first, so the costly caller lookup is skipped when debug logging is
     * off.
     */
    public static void debug(String text) {
        if (isDebugLogEnabled()) {
            sifLogger.log(
                    "es101.log",
                    text,
                    getCallingMethod(),
                    0,
                    EsLogLevel.DEBUG
            );
        }
    }

    /**
     * Writes two entries, the text and then the throwable, both tagged with the caller.
     */
    public static void debug(String text, Throwable t) {
        if (isDebugLogEnabled()) {
            sifLogger.log(
                    "es101.log",
                    text,
                    getCallingMethod(),
                    0,
                    EsLogLevel.DEBUG
            );
            sifLogger.log(
                    "es101.log",
                    t,
                    getCallingMethod(),
                    0,
                    EsLogLevel.DEBUG
            );
        }
    }

    /**
     * Unlike debug, warning, info and error entries are written without any level check here.
     */
    public static void warn(String text) {
        sifLogger.log(
                "es101.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.WARNING
        );
    }

    public static void info(String text) {
        sifLogger.log(
                "es101.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.INFORMATION
        );
    }

    public static void info(String text, Throwable t) {
        sifLogger.log(
                "es101.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.INFORMATION
        );
        sifLogger.log(
                "es101.log",
                t,
                getCallingMethod(),
                0,
                EsLogLevel.INFORMATION
        );
    }

    /**
     * Uses the same INFORMATION level as info but writes to the separate statistics log.
     */
    public static void logStats(String text) {
        sifLogger.log(
                "es101_statistics.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.INFORMATION
        );
    }

    /**
     * Errors are logged at FUNCTIONAL level, because EsLogLevel has no separate error level.
     */
    public static void error(String text) {
        sifLogger.log(
                "es101.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.FUNCTIONAL
        );
    }

    public static void error(String text, Throwable t) {
        sifLogger.log(
                "es101.log",
                text,
                getCallingMethod(),
                0,
                EsLogLevel.FUNCTIONAL
        );
        sifLogger.log(
                "es101.log",
                t,
                getCallingMethod(),
                0,
                EsLogLevel.FUNCTIONAL
        );
    }

    /**
     * Uses empty text, so only the exception details carry information.
     */
    public static void log(SifException e) {
        log(e, "");
    }

    /**
     * Log an exception either as a error (if it is a normal exception) or on its own logLevel if
     * it is an EsException; DEBUG level is only logged when debug logging is enabled
     * @param e SifException to be logged
     * @param text Logginggtext (always without loggingLevel)
     */
    public static void log(SifException e, String text) {
        // A null or non-EsException value falls to the else branch and is logged at FUNCTIONAL
        // level through error.
        if(e != null && e instanceof EsException) {
            int logLevel = ((EsException) e).getLogLevel();
            // Non-debug levels are always written, and DEBUG is written only when debug logging is
            // on.
            if(logLevel != EsLogLevel.DEBUG || isDebugLogEnabled()) {
                // The caller is looked up once, so all three entries share the same method name.
                String callingMethod = getCallingMethod();
                sifLogger.log(
                        "es101.log",
                        text,
                        callingMethod,
                        0,
                        logLevel
                );
                sifLogger.log(
                        "es101.log",
                        "Following SifException occured:",
                        callingMethod,
                        0,
                        logLevel
                );
                sifLogger.log(
                        "es101.log",
                        e,
                        callingMethod,
                        0,
                        logLevel
                );
            }
        } else {
            error(text, e);
        }
    }

    public static boolean isDebugLogEnabled() {
        return sifLogger.isDebugEnabled("es101.log");
    }

    /**
     * Prints a fresh exception's stack trace into a string. It then moves from one "\tat " frame
     * marker to the next, skipping frames of ESLog itself, so the first frame left is the code
     * that called the logger.
     */
    private static String getCallingMethod() {
        StringWriter sw = new StringWriter();
        try {
            Exception e = new Exception();
            e.printStackTrace(new PrintWriter(sw));

            String stackTrace = sw.getBuffer().toString();
            // Starting at -4 makes the first search begin at index 0.
            int start = -4;
            do {
                start = stackTrace.indexOf("\tat ",start + 4);
            } while(
                    stackTrace.startsWith("com.hp.es.service.util.ESLog.", start+4) && start > 0
            );
            // If no frame outside ESLog is found, indexOf gives -1, the loop stops, and "unknown"
            // is returned.
            if(start<=0) { // for safety reasons
                return "unknown";
            }
            String method = null;
            // For a frame like "\tat com.x.Foo.bar(Foo.java:42)", debug mode returns
            // "com.x.Foo.bar(Foo.java:42)". A frame without line information ends in "Unknown
            // Source)" and is rejected.
            if(isDebugLogEnabled()) { // in case of debug it should all be done and the method should be returned
                int end = stackTrace.indexOf(')', start);
                if(end >= 0) {
                    method = stackTrace.substring(start + 4, end + 1);
                    if(method.endsWith("Unknown Source)")) {
                        method = null;
                    }
                }
            }
            // Without debug, or after a rejected frame, the same example yields "com.x.Foo.bar()".
            if(method == null) {
                int end = stackTrace.indexOf('(', start);
                if(end >= 0) {
                    method = stackTrace.substring(start + 4, end) + "()";
                }
            }
            return method;
        } finally {
        }
    }
}
