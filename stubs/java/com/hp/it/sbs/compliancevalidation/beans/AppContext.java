/*
 * Stand-in for HP's Compliance Validation Service (SBS) client bean
 * com.hp.it.sbs.compliancevalidation.beans.AppContext (not available): who calls and for which
 * of its transactions.
 */
package com.hp.it.sbs.compliancevalidation.beans;

/**
 * The calling application and its transaction id.
 */
public class AppContext {

	private String applicationID;
	private String applicationSrcTransactionID;

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getApplicationSrcTransactionID() {
		return applicationSrcTransactionID;
	}

	public void setApplicationSrcTransactionID(String applicationSrcTransactionID) {
		this.applicationSrcTransactionID = applicationSrcTransactionID;
	}

	@Override
	public String toString() {
		return "AppContext[" + applicationID + ", " + applicationSrcTransactionID + "]";
	}
}
