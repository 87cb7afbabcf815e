package com.hp.es.service.unitEventHistory.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWARRANTYEVENTHISTORYResponse;
import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYERROR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A transaction with one SWOP region for the unit event history (SAP function Z_WARRANTY_EVENT_HISTORY).
 * The SWOP messages (ZWTYERROR) with an id starting with "2" are errors, the others are warnings.
 */
public class UnitEventHistoryTransaction
	extends Transaction
{
	/**
	 * Constructor for Transaction
	 */
	public UnitEventHistoryTransaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal)
	{
		super(config, failoverMode, sourceReply, functionName, displayName, isLocal);
	}

	/**
	 * @return the SWOP response, or null if the source system did not return one
	 */
	private ZWARRANTYEVENTHISTORYResponse getResponse()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if ((soapResponse != null) && (soapResponse.getSoapCastorReply() instanceof ZWARRANTYEVENTHISTORYResponse))
		{
			return (ZWARRANTYEVENTHISTORYResponse) soapResponse.getSoapCastorReply();
		}
		return null;
	}

	/**
	 * @return boolean true if SWOP returned the event history of the unit (and no error)
	 */
	public boolean isSourceSystemStandardReply()
	{
		return !isSourceSystemError() && (getResponse().getEVENTHISTORY() != null);
	}

	/**
	 * @return Object the event history (ZWTYEVENTHISTORY), null in case of error
	 */
	public Object getSourceSystemStandardReply()
	{
		if (isSourceSystemError())
		{
			return null;
		}
		return getResponse().getEVENTHISTORY();
	}

	/**
	 * This adapter is used only for standard retrieval.
	 *
	 * @return boolean always false
	 */
	public boolean isSourceSystemUnitList()
	{
		return false;
	}

	/**
	 * This adapter is used only for standard retrieval.
	 *
	 * @return Object always null
	 */
	public Object getSourceSystemUnitList()
	{
		return null;
	}

	/**
	 * @return boolean true if the source system returned no reply or an error message
	 */
	public boolean isSourceSystemError()
	{
		if (getResponse() == null)
		{
			return true;
		}
		return !getMessages(true).isEmpty();
	}

	/**
	 * @return Collection of the SWOP errors (ZWTYERROR), null if there is none
	 */
	public Collection getSourceSystemErrors()
	{
		if ((getResponse() != null) && isSourceSystemError())
		{
			return getMessages(true);
		}
		return null;
	}

	/**
	 * @return boolean true if SWOP sent warnings in the response
	 */
	public boolean isSourceSystemWarnings()
	{
		return (getResponse() != null) && !getMessages(false).isEmpty();
	}

	/**
	 * @return Collection of the SWOP warnings (ZWTYERROR), null if there is none
	 */
	public Collection getSourceSystemWarnings()
	{
		if (isSourceSystemWarnings())
		{
			return getMessages(false);
		}
		return null;
	}

	/**
	 * @param errors true for the error messages (id 2xxx), false for the warnings (other ids)
	 * @return the SWOP messages of that kind
	 */
	private Collection getMessages(boolean errors)
	{
		ArrayList messages = new ArrayList();
		ZWARRANTYEVENTHISTORYResponse response = getResponse();
		if (response.getERRORS() != null)
		{
			for (Iterator it = response.getERRORS().getItem().iterator(); it.hasNext();)
			{
				ZWTYERROR message = (ZWTYERROR) it.next();
				if ((message.getID() != null) && (message.getID().startsWith("2") == errors))
				{
					messages.add(message);
				}
			}
		}
		return messages;
	}
}
