package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.orchestration.ContractSummaryTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContactComplexType;

/**
 * Parent class of sdhe tool kit specific Contact deliberle mappers
 */
public abstract class CSContactMapper {
	
	/**
	 * Transaction object that has a ZESCONTRACTSUMES10Response as
	 * standard reply 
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
	protected EsReplyCSContext _ctx;
	
	
	/**
	 * constructor that supports Contact idMap for reusing of 
	 * contactIDs between various mapping operations 
	 * @param transaction object that has a ZESCONTRACTSUMES10Response as
	 * @param XMLIdGenerator optional reference to the generated id map
	 */
	public CSContactMapper(ContractSummaryTransaction transaction, 
		XMLIdGenerator XMLIdGenerator, EsReplyCSContext ctx){
		// ctx may be null. Subclasses then map contacts without registering them in the reply
		// context.
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = ctx;
	}
	
	
	/**
	 * constructor
	 * @param transaction source ContractSummaryTransaction
	 */
	public CSContactMapper(ContractSummaryTransaction transaction, 
			XMLIdGenerator XMLIdGenerator) {
		// Context-free variant: contacts mapped through it get ids only from the given generator.
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = null;
	}
	
	
	/**
	 * generic map operation from transaction's SAP Contact info 
	 * @return a content List of  ContactComplexType
	 */
	abstract ContactComplexType[] map() throws MappingException;


}
