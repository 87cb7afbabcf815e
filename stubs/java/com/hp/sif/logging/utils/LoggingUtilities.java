/*
 * Stand-in for HP's SIF library class com.hp.sif.logging.utils.LoggingUtilities (not available):
 * loads a log4j 1.2 (reload4j) properties configuration.
 */
package com.hp.sif.logging.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import org.apache.log4j.PropertyConfigurator;

/**
 * Logging helpers of the SIF framework.
 */
public final class LoggingUtilities {

	private LoggingUtilities() {
	}

	/**
	 * Configures log4j from a properties file found on the class path, else in the file system.
	 * 
	 * @throws FileNotFoundException if the file is in neither place
	 */
	public static void loadLog4jConfiguration(String fileName) throws Exception {
		URL url = LoggingUtilities.class.getClassLoader().getResource(fileName);
		if (url == null && new File(fileName).isFile()) {
			url = new File(fileName).toURI().toURL();
		}
		if (url == null) {
			throw new FileNotFoundException(fileName);
		}
		PropertyConfigurator.configure(url);
	}
}
