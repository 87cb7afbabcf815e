/*
 * Base for mappers that build the contract elements of a reply from a transaction, using lookup
 * maps of OOSes, locations and contacts that the caller builds first. The six map flags choose
 * which parts go into each contract: offers, deliverables, modifiers, contacts, addresses and
 * OOSes.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.Map;

abstract class ContractMapper {
	
	protected ContractTransaction _transaction;
	
	protected XMLIdGenerator _XMLIdGenerator;
	
	/**
	 * In MetroCombinedUnitEntitlementMapper this map is keyed by OOS key.
	 */
	protected Map _oosMap;
	
	protected Map _locationMap;
	
	/**
	 * In MetroCombinedUnitEntitlementMapper this map is keyed by source person id and is empty
	 * when contacts were not requested.
	 */
	protected Map _contactMap;
	
	/**
	 * Maps each OOS group id to the list of OOS keys in that group.
	 */
	protected Map _oosKeyListMapbyOOSGroupId;
	
	/**
	 * The constructor never assigns this field, so it stays null unless a subclass sets it.
	 */
	protected EsRequestComplexType _request;
	
	protected EsReplyContext _ctx;
	
	public ContractMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator, Map oosMap, Map locationMap, Map contactMap, Map oosKeyListMapbyOOSGroupId, EsReplyContext ctx)
	{
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_oosMap = oosMap;
		_locationMap = locationMap;
		_contactMap = contactMap;
		_oosKeyListMapbyOOSGroupId = oosKeyListMapbyOOSGroupId;
		_ctx = ctx;
	}
	
	abstract ContractComplexType[] map(boolean includeOffers,boolean includeDeliverables,boolean includerModifiers,boolean includerContacts,boolean includerAddresses, boolean includerOoses) 
																						throws MappingException, SifException;

}
