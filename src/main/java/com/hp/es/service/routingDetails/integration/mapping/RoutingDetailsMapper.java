/*
 * Abstract base of the routing details mappers. It keeps the transaction, request and reply
 * context for a subclass's map(). Every getInstance call builds a new MetroRoutingDetailsMapper,
 * so callers get an instance only through the factory.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.routingDetails.orchestration.RoutingDetailsTransaction;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.RoutingDetailsComplexType;
import com.hp.sif.SifException;

/**
 * Maps the routing details of the CQS reply to the ES structure.
 */
public abstract class RoutingDetailsMapper {

	/**
	 * The transaction whose source-system reply map() reads. The fields are protected so that
	 * subclasses can use them directly.
	 */
	protected RoutingDetailsTransaction _transaction;
	protected EsRequestComplexType _request;
	protected EsReplyContext _ctx;

	protected RoutingDetailsMapper(RoutingDetailsTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		_transaction = transaction;
		_request = request;
		_ctx = ctx;
	}

	/**
	 * Sub-classes instantiation factory.
	 */
	public static RoutingDetailsMapper getInstance(RoutingDetailsTransaction transaction, EsRequestComplexType request, EsReplyContext ctx) {
		// No instance is cached or shared; each call wraps the given arguments in a new mapper.
		return new MetroRoutingDetailsMapper(transaction, request, ctx);
	}

	/**
	 * Declares SifException as well as MappingException, so callers must handle both.
	 */
	public abstract RoutingDetailsComplexType map() throws MappingException, SifException;
}
