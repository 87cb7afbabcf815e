package com.hp.es.service.ibSearch.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWARRANTYWILDCARDSEARCHResponse;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWTYERROR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A transaction with SWOP for the installed base search (SAP function Z_WARRANTY_WILDCARD_SEARCH).
 * The SWOP messages (ZWTYERROR) with an id starting with "2" are errors, the others are warnings.
 */
public class IBSearchTransaction
	extends Transaction
{
	/**
	 * Constructor for Transaction
	 */
	public IBSearchTransaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal)
	{
		super(config, failoverMode, sourceReply, functionName, displayName, isLocal);
	}

	/**
	 * @return the SWOP response, or null if the source system did not return one
	 */
	private ZWARRANTYWILDCARDSEARCHResponse getResponse()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if ((soapResponse != null) && (soapResponse.getSoapCastorReply() instanceof ZWARRANTYWILDCARDSEARCHResponse))
		{
			return (ZWARRANTYWILDCARDSEARCHResponse) soapResponse.getSoapCastorReply();
		}
		return null;
	}

	/**
	 * This adapter is used only for unit list retrieval.
	 *
	 * @return boolean always false
	 */
	public boolean isSourceSystemStandardReply()
	{
		return false;
	}

	/**
	 * This adapter is used only for unit list retrieval.
	 *
	 * @return Object always null
	 */
	public Object getSourceSystemStandardReply()
	{
		return null;
	}

	/**
	 * @return boolean true if SWOP returned a unit list (and no error)
	 */
	public boolean isSourceSystemUnitList()
	{
		return !isSourceSystemError();
	}

	/**
	 * @return Collection of the installed base units (ZWTYIBUNIT) found by SWOP, null in case of error
	 */
	public Collection getSourceSystemUnitList()
	{
		if (isSourceSystemError())
		{
			return null;
		}
		ZWARRANTYWILDCARDSEARCHResponse response = getResponse();
		if (response.getUNITLIST() == null)
		{
			return new ArrayList();
		}
		return response.getUNITLIST().getItem();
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
		ZWARRANTYWILDCARDSEARCHResponse response = getResponse();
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
