/*
 * Plain holder for three strings: a source obligation ID, a source customer ID and an obligation
 * header role, each read and written through its own getter and setter with no checks or defaults.
 */
package com.hp.es.service.contractEntitlement;

public class ObligHeaderLocation
{
	private String	sourceObligationId;
	private String	sourceCustomerId;

	private String	obligHeaderRole;

	public String getObligHeaderRole() {
		return obligHeaderRole;
	}
	public void setObligHeaderRole(String obligHeaderRole) {
		this.obligHeaderRole = obligHeaderRole;
	}

	public String getSourceCustomerId() {
		return sourceCustomerId;
	}
	public void setSourceCustomerId(String sourceCustomerId) {
		this.sourceCustomerId = sourceCustomerId;
	}

	public String getSourceObligationId() {
		return sourceObligationId;
	}
	public void setSourceObligationId(String sourceObligationId) {
		this.sourceObligationId = sourceObligationId;
	}

}
