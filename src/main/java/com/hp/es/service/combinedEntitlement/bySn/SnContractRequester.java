package com.hp.es.service.combinedEntitlement.bySn;

import com.hp.es.service.combinedEntitlement.reply.RequesterReply;
import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.db.OutputDetails;
import com.hp.es.service.contractEntitlement.integration.CQSGetContractBySNIntegration;
import com.hp.es.service.contractEntitlement.orchestration.ContractBySnReply;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Collection;
import java.util.HashMap;

/**
 * The contract requester of getEntitlementBySn: asks SAP CQS for the contracts of the serial number
 * (ZES_CONTRACT_ENT_BY_SN_ES10, {@link CQSGetContractBySNIntegration}) in the first CQS region of the setting
 * es.contract.cqs.regions, and maps the product of the reply to its aggregated product id.
 */
public class SnContractRequester
{
	private EsReplyContext _ctx;

	public RequesterReply execute(EsRequestComplexType request, MetricsHandler metrics)
	{
		ESLog.debug("Enter");
		RequesterReply rReply;
		try
		{
			String region = Configuration.getInstance().getProperties().getProperty("es.contract.cqs.regions", "AM").split(",")[0].trim();
			ContractTransaction transaction = new CQSGetContractBySNIntegration(region).doContractIntegration(request, metrics);
			EsReply reply = transaction.getMappedReply();
			if (reply == null)
			{
				Collection errors = transaction.getMappedErrors();
				if (transaction.isUnavailable() || errors == null || errors.isEmpty())
					throw ErrorFactory.getSifException(224, transaction.getRegionDisplayName());
				throw (SifException) errors.iterator().next();
			}
			// a unit list has no reply context: an empty one (nothing to rebuild a combined unit from)
			EsReplyContext ctx = transaction.getReplyContext() != null ? transaction.getReplyContext()
				: new EsReplyContext(new OutputDetails(request.getEsRequestComplexTypeChoice().getEntitlementBySnRequest()));
			ContractBySnReply bySnReply = new ContractBySnReply(reply, productMapping(transaction), ctx);
			_ctx = bySnReply.getEsReplyContext();
			rReply = new RequesterReply(bySnReply.getEsReply(), bySnReply.getMappedProductList());
		}
		catch (SifException e)
		{
			ESLog.debug("Caught SifException" + e.getMessage());
			rReply = new RequesterReply(e);
		}
		ESLog.debug("Exit");
		return rReply;
	}

	/**
	 * @return the reply context of the contract reply (null for an error)
	 */
	public EsReplyContext getReplyContext()
	{
		return _ctx;
	}

	/**
	 * The product ids of the reply mapped to their aggregated product ids (the product id itself when the
	 * reply context names none).
	 */
	private HashMap productMapping(ContractTransaction transaction)
	{
		HashMap map = new HashMap();
		if (transaction.getReplyContext() != null)
			map.putAll(transaction.getReplyContext().getAggProductIdMapping());
		if (transaction.getMappedReply().getEsReplyChoice().getCombinedUnitEntitlement() != null)
		{
			OOSComplexType oos = transaction.getMappedReply().getEsReplyChoice().getCombinedUnitEntitlement().getOOS();
			if (oos != null && oos.getProduct() != null && oos.getProduct().getProductID() != null
				&& !map.containsKey(oos.getProduct().getProductID().trim()))
				map.put(oos.getProduct().getProductID().trim(), oos.getProduct().getProductID().trim());
		}
		transaction.setStandardizedProductHashMap(map);
		return map;
	}
}
