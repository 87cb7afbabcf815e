/*
 * Turns the source-system warnings held by the transaction into an EIA Warnings block. The map
 * method iterates them, and mapWarning chooses an EIA error for each warning ID.
 */
package com.hp.es.service.ibSearch.integration.mapping;

import com.hp.es.service.ibSearch.orchestration.IBSearchTransaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.util.exception.MappingException;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_WILDCARD_SEARCH.ZWTYERROR;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.Warnings;

import java.util.Iterator;

public class MetroWarningMapper extends WarningMapper{

	public MetroWarningMapper(EsRequestComplexType request, IBSearchTransaction transaction){
		super(request, transaction);
	}
	
	/**
	 * Returns null both when the transaction reports no warnings and when none of them map, so
	 * callers get either a non-empty Warnings or null.
	 */
	public Warnings map() throws MappingException {
		if (! _transaction.isSourceSystemWarnings() ){
			return null;
		}

		ESLog.debug("Mapping warnings ...");
		Warnings warnings = new Warnings();
		Iterator iterator = _transaction.getSourceSystemWarnings().iterator();
		
		while (iterator.hasNext()) {
			ZWTYERROR ibWarning = (ZWTYERROR) iterator.next();
			EIAError eiaError = mapWarning(ibWarning);
			
			if (eiaError != null)
				warnings.addEIAError(eiaError);
		}
		
		if (warnings.getEIAErrorCount() == 0)
			return null;
		
		return warnings;
	}

	private EIAError mapWarning(ZWTYERROR ibWarning) {
		// "1013" is tested before the "1" prefix, so it maps to 408. Other 1xxx IDs, such as
		// "1005", become 436 carrying the region name, the ID and the message, and IDs that don't
		// start with "1" are dropped.
		if (ibWarning.getID().equals("1013"))
			return ErrorFactory.getEIAError(408);
		else if (ibWarning.getID().startsWith("1")) //Other 1xxx errors
			return ErrorFactory.getEIAError(436, _transaction.getRegionDisplayName(), ibWarning.getID(), ibWarning.getMESSAGE());
		
		return null;
	}

}
