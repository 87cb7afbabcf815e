/*
 * Singleton error processing for routing details whose two hooks treat every SifException alike.
 * Each one gets priority 0 and is handed back unchanged, whatever replies list comes with it.
 */
package com.hp.es.service.routingDetails.orchestration;

import com.hp.es.service.orchestration.ErrorsProcessing;
import com.hp.sif.SifException;

import java.util.ArrayList;

public class RoutingDetailsErrorsProcessing
	extends ErrorsProcessing
{
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	protected static final RoutingDetailsErrorsProcessing _instance = new RoutingDetailsErrorsProcessing();

	protected int getPriorityForSifException(SifException e)
	{
		return 0;
	}

	/**
	 * Constructor
	 **/
	protected RoutingDetailsErrorsProcessing()
	{
	}

	public static RoutingDetailsErrorsProcessing getInstance()
	{
		return _instance;
	}

	protected SifException getRedefinedSifException(SifException e, ArrayList replies) throws SifException
	{
		return e;
	}
}
