package com.hp.es.service.combinedEntitlement.reply;

import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.OOSComplexType;
import com.hp.es.xml.service.UnitListComplexType;
import com.hp.sif.SifException;

import java.util.Map;

/**
 * The answer of one requester (warranty or contract) of a combined entitlement request:
 * nothing (the part was not requested), an error, a unit list or a normal reply.
 */
public class RequesterReply
{
	private EsReply _reply;
	private SifException _exception;
	private Map _mappedProductList;

	/**
	 * @param reply the reply of the requester, null when the part was not requested
	 */
	public RequesterReply(EsReply reply)
	{
		_reply = reply;
	}

	/**
	 * @param reply the reply of the requester
	 * @param mappedProductList the product ids of the reply mapped to their aggregated product ids
	 */
	public RequesterReply(EsReply reply, Map mappedProductList)
	{
		_reply = reply;
		_mappedProductList = mappedProductList;
	}

	/**
	 * @param exception the error the requester ended with
	 */
	public RequesterReply(SifException exception)
	{
		_exception = exception;
	}

	public boolean isNull()
	{
		return _reply == null && _exception == null;
	}

	public boolean isErrorReply()
	{
		return _exception != null;
	}

	public boolean isListReply()
	{
		return getUnitList() != null;
	}

	public boolean isNormalReply()
	{
		return _reply != null && _exception == null && !isListReply();
	}

	/**
	 * @return true if the reply is a normal reply whose OOS names a product
	 */
	public boolean hasProductId()
	{
		if (!isNormalReply())
			return false;
		OOSComplexType oos = null;
		if (_reply.getEsReplyChoice().getWarrantyEntitlement() != null)
			oos = _reply.getEsReplyChoice().getWarrantyEntitlement().getOOS();
		else if (_reply.getEsReplyChoice().getCombinedUnitEntitlement() != null)
			oos = _reply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS();
		return oos != null && oos.getProduct() != null && oos.getProduct().getProductID() != null
			&& oos.getProduct().getProductID().trim().length() > 0;
	}

	public EsReply getReply()
	{
		return _reply;
	}

	public SifException getException()
	{
		return _exception;
	}

	public UnitListComplexType getUnitList()
	{
		if (_reply == null || _reply.getEsReplyChoice() == null)
			return null;
		return _reply.getEsReplyChoice().getUnitList();
	}

	public Map getMappedProductList()
	{
		return _mappedProductList;
	}
}
