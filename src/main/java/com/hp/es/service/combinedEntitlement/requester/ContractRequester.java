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

/**
 * Runs the getContractEntitlement operation for a combined entitlement request: the subclass builds the
 * contract request from the combined request and the combined reply from the contract reply.
 */
public abstract class ContractRequester
{
	private Operation _contractOperation;

	public ContractRequester(OperationManager opManager) throws SifException
	{
		_contractOperation = opManager.getPublicOperation("getContractEntitlement");
		if (_contractOperation == null)
		{
			throw ErrorFactory.getSifException(9999, "Internal Error", "Contract Entitlement operation could not be found");
		}
	}

	/**
	 * @param request the combined request of the client
	 * @param reply the reply of the contract entitlement operation
	 * @return the combined reply
	 */
	protected abstract EsReply buildCombinedEntitlementReply(EsRequestComplexType request, EsReply reply) throws SifException;

	/**
	 * @param combinedRequest the combined request of the client
	 * @return the request of the contract entitlement operation
	 */
	protected abstract EsRequestComplexType createContractRequest(EsRequestComplexType combinedRequest);

	public RequesterReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metrics)
	{
		ESLog.debug("Enter");
		RequesterReply rReply;
		try
		{
			ESLog.debug("Calling GetContractEntitlement operation ...");
			EsReply cReply = (EsReply) _contractOperation.processRequest(createContractRequest(request), context, metrics);
			rReply = new RequesterReply(buildCombinedEntitlementReply(request, cReply));
		}
		catch (SifException e)
		{
			ESLog.debug("Caught SifException" + e.getMessage());
			rReply = new RequesterReply(e);
		}
		ESLog.debug("Exit");
		return rReply;
	}
}
