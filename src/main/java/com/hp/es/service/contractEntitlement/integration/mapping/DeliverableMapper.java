/*
 * Base for mappers that turn one backend deliverable object into a Deliverable, given the
 * obligation id and item.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.xml.service.Deliverable;

abstract class DeliverableMapper {
	
	protected Object _del;
	
	EsReplyContext _ctx;
	
	protected DeliverableMapper(Object del, EsReplyContext ctx)
	{
		_del = del;
		_ctx = ctx;
	}
	
	abstract Deliverable map(String sourceObligationId, String item);
}
