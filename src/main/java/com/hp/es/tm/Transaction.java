/*
 * Holds the data of one call: its start and end times, the request and reply messages, a separate
 * reply kept as replyAfterFraud, and a compliance validation reply. Its methods only store and
 * return these values, checking and copying nothing, so each field stays null or zero until its
 * setter runs.
 */
package com.hp.es.tm;

import com.hp.es.xml.service.EIAMessage;
import com.hp.it.sbs.compliancevalidation.beans.ComplianceValidationReply;

public class Transaction {

    /**
     * Fields without a modifier are package-private, so other classes in this package can read and
     * set them directly, bypassing these accessors.
     */
    long startDate;
    long endDate;
	EIAMessage request;
	EIAMessage reply;
	EIAMessage replyAfterFraud;
	private ComplianceValidationReply cvsReply;
	
    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public EIAMessage getRequest() {
        return request;
    }

    public EIAMessage getReply() {
        return reply;
    }

    public void setRequest(EIAMessage message) {
        request = message;
    }

    public void setReply(EIAMessage message) {
        reply = message;
    }
    
	/**
	 * @return Returns the replyAfterFraud.
	 */
	public EIAMessage getReplyAfterFraud() {
		return replyAfterFraud;
	}
	/**
	 * @param replyAfterFraud The replyAfterFraud to set.
	 */
	public void setReplyAfterFraud(EIAMessage replyAfterFraud) {
		this.replyAfterFraud = replyAfterFraud;
	}

    /**
     * Accessor names differ from the field they set and return.
     */
    public void setComplianceServiceReply(
            ComplianceValidationReply cvsReply)
    {
        this.cvsReply = cvsReply;
    }
    
    public ComplianceValidationReply getComplianceServiceReply()
    {
        return this.cvsReply;
    }
}
