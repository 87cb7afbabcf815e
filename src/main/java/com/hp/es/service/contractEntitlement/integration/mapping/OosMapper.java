/*
 * Base for the OOS mappers. It holds the transaction whose reply is read, the XML id generator
 * shared with the other mappers, and a reply context that the shown subclass checks for null
 * before use; subclasses supply map.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.orchestration.ContractTransaction;
import com.hp.es.service.util.XMLIdGenerator;
import com.hp.es.xml.service.OOSComplexType;

/**
 * Map the OOSes (objects of service) of a CQS reply.
 * 
 */
abstract class OosMapper {

	protected ContractTransaction _transaction;

	protected XMLIdGenerator _XMLIdGenerator;

	protected EsReplyContext _ctx;

	OosMapper(ContractTransaction transaction, XMLIdGenerator XMLIdGenerator, EsReplyContext ctx) {
		_transaction = transaction;
		_XMLIdGenerator = XMLIdGenerator;
		_ctx = ctx;
	}

	abstract OOSComplexType[] map();
}
