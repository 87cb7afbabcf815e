/*
 * Turns one CQS entitlement deliverable record into a Deliverable holding its code, name and
 * value. When a reply context is present, it also registers the deliverable there, so later
 * mapping steps can find it by obligation id, item, name and code.
 */
package com.hp.es.service.contractEntitlement.integration.mapping;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSDELIVERABLE;
import com.hp.es.service.contractEntitlement.keys.DeliverableKey;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.xml.service.Deliverable;

/**
 * Map a CQS deliverable of a service to a Deliverable.
 * 
 */
class MetroDeliverableMapper extends DeliverableMapper {

	MetroDeliverableMapper(Object del, EsReplyContext ctx) {
		super(del, ctx);
	}

	@Override
	Deliverable map(String sourceObligationId, String item) {
		// The cast throws ClassCastException if the mapper was built around any other record type.
		ZESCQSDELIVERABLE delTmp = (ZESCQSDELIVERABLE) _del;
		Deliverable deliverable = new Deliverable();
		deliverable.setDelivCode(MappingUtils.nullString(delTmp.getDELIVCODE()));
		deliverable.setDelivName(MappingUtils.nullString(delTmp.getDELIVNAME()));
		deliverable.setDelivValue(MappingUtils.nullString(delTmp.getDELIVVALUE()));
		// save the deliverable into the context, keyed by obligation, item and name
		if (_ctx != null) {
			// The key is built from the mapped name and code rather than the raw record fields, so
			// lookups must use the values as they appear on the Deliverable.
			_ctx.addDeliverable(new DeliverableKey(sourceObligationId, item, deliverable.getDelivName(), deliverable.getDelivCode()), deliverable);
		}
		return deliverable;
	}
}
