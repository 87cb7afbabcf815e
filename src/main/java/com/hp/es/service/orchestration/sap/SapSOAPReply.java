/*
 * Wraps the object built from a SOAP reply, returned unchanged by its getter.
 */
package com.hp.es.service.orchestration.sap;

public class SapSOAPReply {

	private Object _soapCastorReply;
	
	public SapSOAPReply(Object reply) {
		_soapCastorReply = reply;
	}
	
	public Object getSoapCastorReply() {
		return _soapCastorReply;
	}
	
}
