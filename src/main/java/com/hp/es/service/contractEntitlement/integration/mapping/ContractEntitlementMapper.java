/*
 * Base of the mapping from a CQS contract entitlement reply to a ContractEntitlement element. It
 * holds the transaction with the CQS reply, the ES request with its detail flags, the
 * EsReplyContext and an XML id generator obtained with 'Q'. getInstance always returns the Metro
 * implementation, which does the mapping in map().
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractEntitlementComplexType;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

/**
 * Map a CQS contract entitlement reply (ZES_CONTRACT_ENT_ES10) to a ContractEntitlement.
 * 
 */
public abstract class ContractEntitlementMapper {

	protected ContractTransaction _transaction;

	protected EsRequestComplexType _request;

	protected EsReplyContext _ctx;

	/**
	 * Passed on to the sub-mappers so the ids of contacts, locations, OOSes and offers of one
	 * reply come from this generator.
	 */
	protected XMLIdGenerator _XMLIdGenerator = XMLIdGenerator.getXMLIdGenerator('Q');

	protected ContractEntitlementMapper(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		_transaction = transaction;
		_request = request;
		_ctx = ctx;
	}

	/**
	 * @return the mapped ContractEntitlement
	 * @throws MappingException indicates invalid source data
	 */
	public abstract ContractEntitlementComplexType map() throws MappingException, SifException;

	/**
	 * @return instance of the concrete mapper
	 */
	public static ContractEntitlementMapper getInstance(ContractTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		// Callers depend only on the abstract type, so the concrete mapper can change here alone.
		return new MetroContractEntitlementMapper(transaction, request, ctx);
	}
}
