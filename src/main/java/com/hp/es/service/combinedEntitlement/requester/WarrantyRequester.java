/*
 * Wraps one warranty entitlement operation so callers get a RequesterReply instead of an
 * exception. The constructor picks the operation once, based on the active-only flag, and fails if
 * it cannot be found. execute then runs that operation with the caller's context and metrics. It
 * turns either the EsReply or the SifException into a RequesterReply.
 */
package com.hp.es.service.combinedEntitlement.requester;

import com.hp.es.service.combinedEntitlement.reply.RequesterReply;
import com.hp.es.service.operations.Operation;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.operations.OperationManager;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

public class WarrantyRequester
{
	/**
	 * Set once in the constructor and not null afterwards, because a missing operation stops
	 * construction with error 9999.
	 */
	private Operation _warrantyOperation;
	private boolean _activeOnly;

	public WarrantyRequester(final OperationManager opManager, final boolean activeOnly) throws SifException
	{
		_activeOnly = activeOnly;
		if (_activeOnly)
		{
			_warrantyOperation = opManager.getAnyOperation("getActiveOnlyWarrantyEntitlement");
		}
		else
		{
			_warrantyOperation = opManager.getPublicOperation("getWarrantyEntitlement");
		}

		if (_warrantyOperation == null)
		{
			throw ErrorFactory.getSifException(9999, "Internal Error", "Warranty Entitlement operation could not be found");
		}
	}

	public RequesterReply execute(final EsRequestComplexType request, final OperationContext context, final MetricsHandler metrics)
	{
		ESLog.debug("Enter");

		RequesterReply rReply = null;
		try
		{
			// process the operation with the caller's metrics handler
			ESLog.debug("Calling GetWarrantyEntitlement operation ...");

			rReply = new RequesterReply((EsReply) _warrantyOperation.processRequest(request, context, metrics));

		}

		catch (final SifException ee)
		{
			ESLog.debug("Caught SifException" + ee.getMessage());
			rReply = new RequesterReply(ee);
		}
		catch (final ClassCastException e)
		{
			// A result that is not an EsReply is reported as error 9999 inside the reply rather
			// than thrown; other runtime exceptions still propagate to the caller.
			final SifException ex = ErrorFactory.getSifException(9999, "The Operation '" + _warrantyOperation.toString() + "'" + " didn't return an EsReply as expected");
			rReply = new RequesterReply(ex);
		}

		ESLog.debug("Exit");
		return rReply;

	}
}
