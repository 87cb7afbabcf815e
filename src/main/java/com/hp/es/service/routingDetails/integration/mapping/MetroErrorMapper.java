/*
 * Maps each CQS message of a routing details reply to a SifException, keeping the order of the
 * collection.
 */
package com.hp.es.service.routingDetails.integration.mapping;

import com.hp.es.service.routingDetails.adapters.metrogenerated.ZES_ROUTING_DETAILS_ES10.ZESCQSMESSAGE;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Maps the CQS error messages (ZESCQSMESSAGE) of the routing details:
 * message 100 (service agreement not found) to error 300, any other to error 434 with the region.
 */
class MetroErrorMapper extends ErrorMapper {

	MetroErrorMapper(Collection<?> cqsErrors, EsRequestComplexType request, String sapRegionDisplayName) {
		super(cqsErrors, request, sapRegionDisplayName);
	}

	public ArrayList<SifException> map() throws MappingException {
		// With no message collection the result is null rather than an empty list, so the
		// transaction's mapped errors are set to null.
		if (_cqsErrors == null) {
			return null;
		}
		ESLog.debug("Mapping routing details errors ...");
		ArrayList<SifException> errors = new ArrayList<SifException>();
		for (Iterator<?> it = _cqsErrors.iterator(); it.hasNext();) {
			errors.add(mapError(it.next()));
		}
		return errors;
	}

	protected SifException mapError(Object cqsMessage) {
		ZESCQSMESSAGE message = (ZESCQSMESSAGE) cqsMessage;
		ESLog.debug("CQS errorId: " + message.getMSGNO() + ". CQS errorMessage: " + message.getMESSAGE());
		// The match is on the exact string: MSGNO "100" becomes error 300 carrying the CQS text,
		// while "101" or "0100" become 434 carrying only the region display name, such as "CQS
		// AP"; the CQS text then appears only in the debug log.
		if ("100".equals(message.getMSGNO())) {
			return ErrorFactory.getSifException(300, message.getMESSAGE());
		}
		return ErrorFactory.getSifException(434, _sapRegionDisplayName);
	}
}
