/*
 * Converts the SWOP error messages (ZWTYERROR) of a unit event history reply into SifExceptions by
 * id. Id 2019 becomes error 224, 2020 becomes 200, and any other id starting with "2" becomes 300
 * carrying the SWOP id and message. Other ids are dropped. A null collection gives null rather
 * than an empty list.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYERROR;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Used to transform the SWOP errors (ZWTYERROR) of the unit event history to SifExceptions.
 */
class MetroErrorMapper extends ErrorMapper {

	MetroErrorMapper(Collection swopErrors, EsRequestComplexType request) {
		super(swopErrors, request);
	}

	public ArrayList map() throws MappingException {
		if (_uehErrors == null) {
			// The null goes straight to the transaction's setMappedErrors in
			// UnitEventHistoryIntegration.
			return null;
		}
		ESLog.debug("Mapping unit event history errors ...");
		ArrayList errors = new ArrayList();
		for (Iterator iterator = _uehErrors.iterator(); iterator.hasNext();) {
			// Every element must be a ZWTYERROR; any other type throws a ClassCastException.
			SifException se = mapError((ZWTYERROR) iterator.next());
			if (se != null) {
				errors.add(se);
			}
		}
		return errors;
	}

	private SifException mapError(ZWTYERROR swopError) {
		// getID() is dereferenced without a check. UnitEventHistoryTransaction.getMessages already
		// drops messages with a null id.
		if (swopError.getID().equals("2019")) {
			return ErrorFactory.getSifException(224, "SWOP");
		} else if (swopError.getID().equals("2020")) {
			return ErrorFactory.getSifException(200);
		} else if (swopError.getID().startsWith("2")) { // 2008 (no data found) and all other 2xxx errors
			// For example, id 2008 with message "No data" gives the text "No entitlement
			// information found: SWOP 2008: No data".
			return ErrorFactory.getSifException(300, "SWOP " + swopError.getID() + ": " + swopError.getMESSAGE());
		}
		return null; // unmapped error codes are skipped
	}
}
