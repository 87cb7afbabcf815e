package com.hp.es.constants;

/**
 * Constants shared by the ES components.
 */
public final class EsConstants {

	/** The ES configuration file, on the class path or the file system */
	public static final String ES_PROPERTIES_FILENAME = "ES10_1/config/CommonService.properties";

	private EsConstants() {
	}
}
