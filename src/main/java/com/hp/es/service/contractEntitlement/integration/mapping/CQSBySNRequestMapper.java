/*
 * Factory base for by-serial-number request mappers; getInstance builds a new
 * MetroCQSBySNRequestMapper on every call.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.xml.service.EsRequestComplexType;

public abstract class CQSBySNRequestMapper {
	
	CQSBySNRequestMapper()
	{
	}
	
	public abstract Object map(EsRequestComplexType esRequest);
	
	public static CQSBySNRequestMapper getInstance()
	{
		return new MetroCQSBySNRequestMapper();
	}
}
