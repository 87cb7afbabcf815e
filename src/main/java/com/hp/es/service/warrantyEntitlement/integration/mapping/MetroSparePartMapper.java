/*
 * Turns the spare part info of the SWOP warranty entitlement into an ES Part. It returns null when
 * there is no transaction, no part info, or neither a number nor a description left after
 * MappingUtils.nullString.
 */
package com.hp.es.service.warrantyEntitlement.integration.mapping;

import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.MappingUtils;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYPARTINFO;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;
import com.hp.es.service.warrantyEntitlement.orchestration.WarrantyTransaction;
import com.hp.es.xml.service.Part;

/**
 * Maps the spare part that SWOP found for the requested spare part number.
 */
class MetroSparePartMapper extends SparePartMapper {

	MetroSparePartMapper(WarrantyTransaction transaction) {
		super(transaction);
	}

	@Override
	Part map() throws MappingException {
		if (_transaction == null) {
			return null;
		}
		// Assumes the standard reply of the transaction is a non-null ZWTYWTYENT, since it is cast
		// and dereferenced directly.
		ZWTYPARTINFO sparePart = ((ZWTYWTYENT) _transaction.getSourceSystemStandardReply()).getSPAREPARTINFO();
		if (sparePart == null) {
			return null;
		}
		ESLog.debug("Mapping spare part: " + sparePart.getPARTNUMBER());
		Part part = new Part();
		part.setPartNumber(MappingUtils.nullString(sparePart.getPARTNUMBER()));
		part.setPartDescription(MappingUtils.nullString(sparePart.getPARTDESC()));

		// A part with both fields null is dropped, so callers get null instead of an empty Part.
		if (part.getPartNumber() == null && part.getPartDescription() == null) {
			return null;
		}
		return part;
	}
}
