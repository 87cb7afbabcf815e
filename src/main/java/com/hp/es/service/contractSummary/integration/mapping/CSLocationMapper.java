package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.AddressComplexType;

/**
 * Abstract root for specific integration object Locations mappers
 *
 */
public abstract class CSLocationMapper {
	
	/**
	 * Source transaction object
	 */
	protected ContractSummaryTransaction _transaction;
	/**
	 * Generator of string ids that are unique within the returned ESReply payload
	 * object reference
	 */
	protected XMLIdGenerator _XMLIdGenerator;
	/**
	 * Optional reference to the ES context object - there will be 
	 * a possibility of using or not this object, 
	 * according to requirements of generated ids (Addresses and Contacts)
	 * being similar for the same original CQS identification key.
	 */
	protected EsReplyCSContext _ctx=null;
	

	
	
	/**
	 * constructor.
	 * @param transaction source ContractSummaryTransaction
	 * @param XMLIdGenerator generated id map reference created upstreams
	 * @param ctx contextual ObjectMap
	 * @see XMLIdGenerator
	 */
	protected CSLocationMapper(ContractSummaryTransaction transaction, 
			XMLIdGenerator XMLIdGenerator, EsReplyCSContext ctx){
		// ctx may be null. A null context means locations are not registered for id reuse.
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = ctx;
	}
	
	/**
	 * constructor.
	 * @param transaction source ContractSummaryTransaction
	 * @param XMLIdGenerator generated id map reference created upstreams
	 * @see XMLIdGenerator
	 */
	public CSLocationMapper(ContractSummaryTransaction transaction, 
			XMLIdGenerator XMLIdGenerator) {
		// Context-free variant: locations get ids only from the given generator and are not stored
		// for reuse.
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = null;
	}
	
	
	/**
	 * generic map operation from transaction's SAP Address info 
	 * @return a content List of AddressComplexType
	 */
	abstract AddressComplexType[] map() throws MappingException;
	
}
