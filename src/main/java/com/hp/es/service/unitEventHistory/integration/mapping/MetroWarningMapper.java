/*
 * Turns the source-system warnings recorded on the transaction into a Warnings list for the reply.
 * map returns null when the transaction reports no warnings or when none of them maps, and
 * mapWarning decides per warning ID which ES error, if any, to report.
 */
package com.hp.es.service.unitEventHistory.integration.mapping;

import com.hp.es.service.unitEventHistory.adapters.metrogenerated.Z_WARRANTY_EVENT_HISTORY.ZWTYERROR;
import com.hp.es.service.unitEventHistory.orchestration.UnitEventHistoryTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;

import java.util.Iterator;

class MetroWarningMapper extends WarningMapper {

	public MetroWarningMapper(EsRequestComplexType request, UnitEventHistoryTransaction transaction) {
		super(request, transaction);
	}
	
	public Warnings map() throws MappingException {
		
		if (!_transaction.isSourceSystemWarnings()){
			return null;
		}
		
		ESLog.debug("Mapping warnings ...");

		Warnings warnings = new Warnings();
		
		// The raw iterator's elements are cast to ZWTYERROR, so the warning list must hold only
		// that type.
		for (Iterator iterator = _transaction.getSourceSystemWarnings().iterator(); iterator.hasNext();) {
			
			EIAError eiaError = mapWarning((ZWTYERROR) iterator.next());

			if (eiaError != null)
				warnings.addEIAError(eiaError);
		}

		// An empty list is returned as null, the same as having no warnings at all.
		if (warnings.getEIAErrorCount() == 0)
			return null;
		else
			return warnings;
	}

	protected EIAError mapWarning(ZWTYERROR uehWarning) {

		// The ID must be non-null. "1013" is checked first because it also matches the prefix rule
		// below; it becomes error 408 with no arguments.
		if (uehWarning.getID().equals("1013")) {
			return ErrorFactory.getEIAError(408);
		}
		// other warning ids starting with "1" are reported as source system warnings
		if (uehWarning.getID().startsWith("1")) {
			// For example, ID "1020" becomes error 436 carrying the region display name, the ID
			// and the message.
			return ErrorFactory.getEIAError(436, _transaction.getRegionDisplayName(), uehWarning.getID(),
					uehWarning.getMESSAGE());
		}
		// Any ID not starting with "1", such as "2005", is dropped from the warnings.
		return null;
	}
}
