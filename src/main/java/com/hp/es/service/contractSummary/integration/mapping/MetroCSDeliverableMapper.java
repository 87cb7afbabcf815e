/*
 * Maps one CQS contract summary deliverable record to a DeliverableComplexType that carries only
 * its deliverable code; the context passed in is not used here.
 */
package com.hp.es.service.contractSummary.integration.mapping;

import com.hp.es.service.contractSummary.EsReplyCSContext;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSDELIVSUM;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.xml.service.DeliverableComplexType;

/**
 * Deliverable mapper specific for the Metro tool kit
 */
class MetroCSDeliverableMapper extends CSDeliverableMapper {

	MetroCSDeliverableMapper(Object deliverable, EsReplyCSContext ctx) {
		super(deliverable, ctx);
	}

	@Override
	DeliverableComplexType map() {
		DeliverableComplexType deliverable = new DeliverableComplexType();
		// The cast throws ClassCastException for any other record type.
		deliverable.setDelivCode(MappingUtils.nullString(((ZESCQSDELIVSUM) _deliverable).getDELIVCODE()));
		return deliverable;
	}
}
