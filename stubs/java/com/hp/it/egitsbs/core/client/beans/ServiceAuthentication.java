/*
 * Stand-in for HP's SBS client class com.hp.it.egitsbs.core.client.beans.ServiceAuthentication
 * (not available): the credentials an SBS service client signs in with.
 */
package com.hp.it.egitsbs.core.client.beans;

/**
 * User and password for an SBS service.
 */
public class ServiceAuthentication {

	private final String user;
	private final String password;

	public ServiceAuthentication(String user, String password) {
		this.user = user;
		this.password = password;
	}
}
