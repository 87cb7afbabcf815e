/*
 * Stand-in for HP's RUC library class com.hp.ruc.config.ConfigChangeEvent (not available).
 */
package com.hp.ruc.config;

/**
 * A watched configuration has changed: its name and its new content.
 */
public class ConfigChangeEvent {

	private final String configName;
	private final ReadOnlyProperties newConfig;

	public ConfigChangeEvent(String configName, ReadOnlyProperties newConfig) {
		this.configName = configName;
		this.newConfig = newConfig;
	}

	/**
	 * @return the name the configuration was watched and listened for
	 */
	public String getConfigName() {
		return configName;
	}

	/**
	 * @return the configuration as loaded after the change
	 */
	public ReadOnlyProperties getNewConfig() {
		return newConfig;
	}
}
