package com.hp.es.service.util;

import com.hp.es.constants.EsConstants;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.config.DynConfigFactory;
import com.hp.ruc.config.ReadOnlyProperties;

import java.io.IOException;

/**
 * Access to the ES configuration (ES10_1/config/CommonService.properties, class path first, else file system)
 * and to the other configuration files: the files are watched and reloaded when they change, and the
 * registered listeners get the new content.
 */
public class Configuration {

	/** Seconds between two reads of a watched configuration file */
	private static final int RELOAD_INTERVAL = 60;

	private static Configuration instance = new Configuration();

	private Configuration() {
	}

	public static Configuration getInstance() {
		return instance;
	}

	/**
	 * @return the current content of the ES configuration, null if it cannot be read
	 */
	public ReadOnlyProperties getProperties() {
		try {
			return DynConfigFactory.getDynInstance().getConfig(EsConstants.ES_PROPERTIES_FILENAME);
		} catch (IOException e) {
			ESLog.error("Cannot read the configuration " + EsConstants.ES_PROPERTIES_FILENAME, e);
			return null;
		}
	}

	/**
	 * Registers a listener for the ES configuration (see {@link #addConfigChangeListener(String, ConfigChangeListener)}).
	 * @param listener the listener
	 */
	public void addConfigChangeListener(ConfigChangeListener listener) {
		addConfigChangeListener(EsConstants.ES_PROPERTIES_FILENAME, listener);
	}

	/**
	 * Registers a listener for a configuration file: the listener gets the current content at once, and the
	 * new content each time the file changes.
	 * @param configName the configuration file (class path first, else file system)
	 * @param listener the listener
	 */
	public void addConfigChangeListener(String configName, ConfigChangeListener listener) {
		DynConfigFactory factory = DynConfigFactory.getDynInstance();
		try {
			ReadOnlyProperties config = factory.getConfig(configName);
			if (config.isClassPathBased()) {
				factory.watchClassPathConfig(configName, RELOAD_INTERVAL);
				factory.listenForClassPathConfig(configName, listener);
			} else {
				factory.watchFileSystemConfig(configName, RELOAD_INTERVAL);
				factory.listenForFileSystemConfig(configName, listener);
			}
			listener.configChanged(new ConfigChangeEvent(configName, config));
		} catch (IOException e) {
			ESLog.error("Cannot read the configuration " + configName, e);
		}
	}
}
