package com.hp.es.service.unitEventHistory.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.TransactionComposition;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.UnitEventHistoryComplexType;
import com.hp.es.xml.service.Warnings;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Composes the unit event history replies of the SAP regions into one reply: the first reply
 * gets the unit events and the warnings of the other replies, and warning 400 when some regions
 * were not available. Without any reply the prioritised error is thrown.
 */
public class UnitEventHistoryTransactionComposition extends TransactionComposition {

	private static UnitEventHistoryTransactionComposition _instance = new UnitEventHistoryTransactionComposition();

	protected UnitEventHistoryTransactionComposition() {
		super();
	}

	public static UnitEventHistoryTransactionComposition getInstance() {
		return _instance;
	}

	/**
	 * @param replies the transactions of every region
	 * @return the composed reply
	 */
	public EsReply getReplyWithUnitEventHistory(ArrayList replies) throws SifException {
		EsReply composed = null;
		for (Iterator it = replies.iterator(); it.hasNext();) {
			Transaction tr = (Transaction) it.next();
			if (tr.getMappedReply() == null || (tr.getMappedErrors() != null && !tr.getMappedErrors().isEmpty())) {
				continue;
			}
			if (composed == null) {
				composed = tr.getMappedReply();
				continue;
			}
			ESLog.debug("Adding the unit events of " + tr.getRegionDisplayName());
			UnitEventHistoryComplexType history = tr.getMappedReply().getEsReplyChoice().getUnitEventHistory();
			for (int i = 0; i < history.getUnitEventCount(); i++) {
				composed.getEsReplyChoice().getUnitEventHistory().addUnitEvent(history.getUnitEvent(i));
			}
			Warnings warnings = tr.getMappedReply().getEsHeader().getWarnings();
			for (int i = 0; warnings != null && i < warnings.getEIAErrorCount(); i++) {
				addWarning(composed, warnings.getEIAError(i));
			}
		}
		if (composed == null) {
			throw UnitEventHistoryErrorsProcessing.getInstance().getHighestPriorityException(replies);
		}
		String unavailableRegions = UnitEventHistoryErrorsProcessing.getInstance().getUnavailableRegionList(replies);
		if (unavailableRegions.length() != 0) {
			ESLog.debug("Some regions were not available: " + unavailableRegions);
			addWarning(composed, ErrorFactory.getEIAError(400, unavailableRegions));
		}
		return composed;
	}

	private void addWarning(EsReply reply, EIAError warning) {
		if (reply.getEsHeader().getWarnings() == null) {
			reply.getEsHeader().setWarnings(new Warnings());
		}
		reply.getEsHeader().getWarnings().addEIAError(warning);
	}
}
