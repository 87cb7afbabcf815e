/*
 * Stand-in for HP's RUC library interface com.hp.ruc.config.ConfigChangeListener (not available).
 */
package com.hp.ruc.config;

/**
 * Is told by the DynConfigFactory when a watched configuration changed.
 */
public interface ConfigChangeListener {

	/**
	 * Called with the newly loaded configuration after a watched file changed.
	 * 
	 * @param event names the configuration and carries its new content
	 */
	void configChanged(ConfigChangeEvent event);
}
