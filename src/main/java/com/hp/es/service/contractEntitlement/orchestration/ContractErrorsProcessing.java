package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.orchestration.ErrorsProcessing;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * The management of the error responses of the contract source systems (CQS regions, ODS).
 */
class ContractErrorsProcessing extends ErrorsProcessing {

	/** error ids by priority, the first is the highest */
	private static final int[] PRIORITY_IDS = { 200, 201, 202, 300, 434, 224 };

	private static ContractErrorsProcessing _instance = new ContractErrorsProcessing();

	protected ContractErrorsProcessing() {
	}

	static ContractErrorsProcessing getInstance() {
		return _instance;
	}

	/**
	 * "No contract" (300) while regions were not available becomes 301, naming the regions.
	 */
	@Override
	protected SifException getRedefinedSifException(SifException composedException, ArrayList replies) throws SifException {
		String unavailableRegionList = getUnavailableRegionList(replies);
		if ("300".equals(composedException.getErrorID()) && unavailableRegionList.trim().length() != 0) {
			return ErrorFactory.getSifException(301, unavailableRegionList);
		}
		return composedException;
	}

	@Override
	protected int getPriorityForSifException(SifException e) {
		int priority = MAX_PRIORITY;
		for (int i = 0; i < PRIORITY_IDS.length; i++) {
			if (String.valueOf(PRIORITY_IDS[i]).equals(e.getErrorID())) {
				priority = i + 1;
			}
		}
		ESLog.debug("Exit - The priority is: " + priority);
		return priority;
	}
}
