/*
 * Stand-in for HP's RUC library class com.hp.ruc.config.ReadOnlyProperties (not available):
 * a read-only view of a loaded properties file with typed getters.
 */
package com.hp.ruc.config;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Read-only view of a properties file loaded by the DynConfigFactory, from the class path or from
 * the file system.
 */
public class ReadOnlyProperties {

	/** the loaded keys and values (compared by the DynConfigFactory to see a change) */
	final Properties properties;
	private final boolean classPathBased;

	ReadOnlyProperties(Properties properties, boolean classPathBased) {
		this.properties = properties;
		this.classPathBased = classPathBased;
	}

	/**
	 * @return true if loaded from the class path, false if from the file system
	 */
	public boolean isClassPathBased() {
		return classPathBased;
	}

	public Enumeration<?> propertyNames() {
		return properties.propertyNames();
	}

	/**
	 * @return the value, or null if the key is absent
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @return the value, or the default if the key is absent
	 */
	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * @return the value as an int
	 * @throws NumberFormatException if the key is absent or not a number
	 */
	public int getInteger(String key) {
		String value = properties.getProperty(key);
		if (value == null) {
			throw new NumberFormatException("No value for " + key);
		}
		return Integer.parseInt(value.trim());
	}

	/**
	 * @return the value as an Integer, or null if the key is absent
	 * @throws NumberFormatException if the value is not a number
	 */
	public Integer getIntegerProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : Integer.valueOf(value.trim());
	}

	/**
	 * @return the value as an Integer, or the default if the key is absent or not a number
	 */
	public Integer getIntegerProperty(String key, Integer defaultValue) {
		try {
			Integer value = getIntegerProperty(key);
			return value == null ? defaultValue : value;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return true if the value is "true" (any case), false otherwise or if absent
	 */
	public boolean getBoolean(String key) {
		String value = properties.getProperty(key);
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/**
	 * @return the value as a Boolean ("true" in any case is true), or the default if the key is absent
	 */
	public Boolean getBooleanProperty(String key, Boolean defaultValue) {
		String value = properties.getProperty(key);
		return value == null ? defaultValue : Boolean.valueOf(value.trim());
	}
}
