package com.hp.es.service.routingDetails.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.routingDetails.adapters.metrogenerated.ZES_ROUTING_DETAILS_ES10.ZESCQSMESSAGE;
import com.hp.es.service.routingDetails.adapters.metrogenerated.ZES_ROUTING_DETAILS_ES10.ZESROUTINGDETAILSES10Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Transaction over a SapSOAPReply whose Castor reply is expected to be a
 * ZESROUTINGDETAILSES10Response; success and warnings are read from ROUTINGDETAILS PROCSTATE.
 */
public class RoutingDetailsTransaction
	extends Transaction
{
	/**
	 * Constructor for Transaction
	 */
	public RoutingDetailsTransaction(
			RegionConfiguration regionConfiguration,
			boolean failoverMode,
			Object sourceSystemResponse,
			String functionName,
			String displayName,
			boolean isLocal)
	{
		super(regionConfiguration, failoverMode, sourceSystemResponse,
				functionName, displayName, isLocal);
	}

	/**
	 * This method is used to determine if the standard document is found.
	 *
	 * @return boolean true - The recognized standard document was found (There is no error or warning for now).
	 * false - Otherwise.
	 */
	public boolean isSourceSystemStandardReply()
	{
		// Checked first because isSourceSystemError returns true for a null response or an
		// unexpected reply type, so the cast and dereference below only run on a non-null
		// ZESROUTINGDETAILSES10Response.
		if (isSourceSystemError())
		{
			return false;
		}
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if (soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response)
		{
			ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();
			return isSuccess(standard.getROUTINGDETAILS().getPROCSTATE());
		}
		return false;
	}

	/**
	 * This method returns the standard response of the source system SOAP reply.
	 *
	 * @return Object the first Item returned by the source system.
	 */
	public Object getSourceSystemStandardReply()
	{
		// Casting a null response is harmless; it is dereferenced only after isSourceSystemError
		// has confirmed it is non-null.
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if (!isSourceSystemError())
		{
			if (soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response)
			{
				ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();
				// Returns the ROUTINGDETAILS element, not the whole response object.
				return standard.getROUTINGDETAILS();
			}
		}
		return null;
	}

	/**
	 * This method is used to determine if the response returned by the source system is an error.
	 *
	 * @return boolean true if the source system returned an error document, false otherwise.
	 */
	public boolean isSourceSystemError()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		// A null response or any other reply type counts as an error.
		if ((soapResponse != null) && (soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response))
		{
			ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();

			return !isSuccess(standard.getROUTINGDETAILS().getPROCSTATE());
		}

		return true;

	}

	/**
	 * This method is used when the source system response is an error.
	 * It allows to get the list of the source system errors coming from the source system.
	 *
	 * @return Collection of source system errors.
	 */
	public Collection getSourceSystemErrors()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if ((isSourceSystemError()) && (soapResponse != null) &&
				(soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response))
		{
			ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();
			// The item list holds messages of every type; only TYPE "E" is kept below.
			Collection errors = standard.getROUTINGDETAILS().getMESSAGES().getItem();
			return getOnlySourceSystemErrors(errors);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Keeps only ZESCQSMESSAGE items whose TYPE is exactly "E" (case-sensitive, unlike the
	 * PROCSTATE checks); the list can be empty even when the reply is an error.
	 */
	private Collection getOnlySourceSystemErrors(Collection messagesFromSourceSystem)
	{
		ArrayList onlyErrors = new ArrayList();
		Iterator messageIterator = messagesFromSourceSystem.iterator();
		Object oneMessage;

		while (messageIterator.hasNext())
		{
			oneMessage = messageIterator.next();
			if (oneMessage instanceof ZESCQSMESSAGE)
			{
				ZESCQSMESSAGE cqsMessage = (ZESCQSMESSAGE) oneMessage;
				if ("E".equals(cqsMessage.getTYPE()))
				{
					onlyErrors.add(cqsMessage);
				}
			}
		}
		return onlyErrors;
	}

	/**
	 * This method is used to determine if the response returned by the source system has warnings.
	 *
	 * @return boolean true if the source system sent warnings in the response, false otherwise.
	 */
	public boolean isSourceSystemWarnings()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		if ((soapResponse != null) && (soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response))
		{
			ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();
			return isWarning(standard.getROUTINGDETAILS().getPROCSTATE());
		}

		return false;
	}

	/**
	 * This method is used when the source system response has warnings.
	 * It allows to get the list of the source system warnings coming from the source system.
	 *
	 * @return Collection of source system warnings.
	 */
	public Collection getSourceSystemWarnings()
	{
		SapSOAPReply soapResponse = (SapSOAPReply) getSourceSystemResponse();
		// isSourceSystemWarnings is true only for a non-null response, so soapResponse is non-null
		// past this check.
		if ((isSourceSystemWarnings()) && (soapResponse.getSoapCastorReply() instanceof ZESROUTINGDETAILSES10Response))
		{
			ZESROUTINGDETAILSES10Response standard = (ZESROUTINGDETAILSES10Response) soapResponse.getSoapCastorReply();
			Collection warnings = standard.getROUTINGDETAILS().getMESSAGES().getItem();
			return getOnlySourceSystemWarnings(warnings);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Keeps only ZESCQSMESSAGE items whose TYPE is exactly "W", case-sensitive.
	 */
	private Collection getOnlySourceSystemWarnings(Collection messagesFromSourceSystem)
	{
		ArrayList onlyWarnings = new ArrayList();
		Iterator messageIterator = messagesFromSourceSystem.iterator();
		Object oneMessage;

		while (messageIterator.hasNext())
		{
			oneMessage = messageIterator.next();
			if (oneMessage instanceof ZESCQSMESSAGE)
			{
				ZESCQSMESSAGE cqsMessage = (ZESCQSMESSAGE) oneMessage;
				if ("W".equals(cqsMessage.getTYPE()))
				{
					onlyWarnings.add(cqsMessage);
				}
			}
		}
		return onlyWarnings;
	}


	/**
	 * PROCSTATE null, "", "S" or "W" (case-insensitive) means success; "E" and any other value
	 * mean failure. A "W" reply is therefore both successful and reported by
	 * isSourceSystemWarnings.
	 */
	private boolean isSuccess(String proc_state)
	{
		if (proc_state == null) // There is no error, so it is successful operation.
		{
			return true;
		}
		if (proc_state.equalsIgnoreCase(""))
		{
			return true;
		}
		else if (proc_state.equalsIgnoreCase("S"))
		{
			return true;
		}
		else if (proc_state.equalsIgnoreCase("W"))
		{
			return true;
		}
		else if (proc_state.equalsIgnoreCase("E"))
		{
			return false;
		}
		return false;
	}

	/**
	 * Only "W", case-insensitive, is a warning; null is not.
	 */
	private boolean isWarning(String proc_state)
	{
		if (proc_state != null)
		{
			if (proc_state.equalsIgnoreCase("W"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * This method is used to determine if the response returned by the source system matches
	 * the unit list request.
	 *
	 * @return boolean true if the source system returned unit list response, false otherwise.
	 */
	public boolean isSourceSystemUnitList()
	{
		// This adapter is used only for standard retrieval.
		return false;
	}

	/**
	 * This method returns the unit list of the source system SOAP reply.
	 *
	 * @return array of listable warranties.
	 */
	public Object getSourceSystemUnitList()
	{
		// This adapter is used only for standard retrieval.
		return null;
	}


	/**
	 * This method destroys the current object.
	 */
	public void destroy()
	{
		super.destroy();
	}
}
