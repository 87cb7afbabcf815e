/*
 * Factory base for contract request mappers; getInstance builds a new MetroCQSRequestMapper on
 * every call.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

public abstract class CQSRequestMapper {
	
	protected CQSRequestMapper()
	{
	}
	
	public abstract Object map(EsRequestComplexType esRequest);
	
	public static CQSRequestMapper getInstance()
	{
		return new MetroCQSRequestMapper();
	}
}
