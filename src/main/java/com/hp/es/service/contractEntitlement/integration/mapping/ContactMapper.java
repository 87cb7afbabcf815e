/*
 * Base for mappers that build the contact elements of a reply from a contract transaction, using
 * an id generator; subclasses implement map, which returns an array and may throw
 * MappingException.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContactComplexType;

abstract  class ContactMapper {
	protected  ContractTransaction _transaction;
	
	protected EsReplyContext _ctx;
	
	protected XMLIdGenerator _XMLIdGenerator;
	
	/**
	 * Package-private constructor that stores no reply context, so subclass code reading _ctx sees
	 * null.
	 */
	ContactMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator)
	{
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = null;
	}
	
	/**
	 * Same as the other constructor but also keeps the reply context.
	 */
	public ContactMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator, EsReplyContext ctx)
	{
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = ctx;
	}
	
	abstract ContactComplexType[] map() throws MappingException;

}
