package com.hp.es.service.orchestration.sap;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the socket factory used for https connections to SAP: the JVM's default
 * SSL socket factory (key and trust stores from the javax.net.ssl.* system properties).
 */
public class SSLSocketFactoryHolder {

	private static SocketFactory _factory = null;

	private SSLSocketFactoryHolder() {
	}

	public static synchronized SocketFactory getSSLSocketFactory() {
		if (_factory == null) {
			_factory = SSLSocketFactory.getDefault();
		}
		return _factory;
	}
}
