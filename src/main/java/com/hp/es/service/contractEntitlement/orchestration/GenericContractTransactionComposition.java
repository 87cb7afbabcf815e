package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.TransactionComposition;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.Warnings;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks the ODS, the ODS customer indicator and the CQS transactions out of the transactions
 * of a contract request (by their region display name).
 */
public abstract class GenericContractTransactionComposition extends TransactionComposition {

	/** display name of the ODS integration */
	protected static final String ODS = "ODS";

	/** display name of the ODS customer indicator integration */
	protected static final String ODS_CUSTOMER_INDICATOR = "ODS Customer Indicator";

	protected GenericContractTransactionComposition() {
	}

	/**
	 * @return the reply of the transaction of that display name, null if there is no such transaction
	 * @throws SifException the highest priority error of that transaction
	 */
	private EsReply getEsReply(ArrayList trans, String displayName) throws SifException {
		for (Iterator it = trans.iterator(); it.hasNext();) {
			Transaction t = (Transaction) it.next();
			if (t != null && displayName.equals(t.getRegionDisplayName())) {
				if (t.isUnavailable() || (t.getMappedErrors() != null && t.getMappedErrors().size() != 0)) {
					throw ContractErrorsProcessing.getInstance().getHighestPriorityException(t);
				}
				return t.getMappedReply();
			}
		}
		return null;
	}

	protected EsReply getODSEsReply(ArrayList trans) throws SifException {
		return getEsReply(trans, ODS);
	}

	protected EsReply getODSCIEsReply(ArrayList trans) throws SifException {
		return getEsReply(trans, ODS_CUSTOMER_INDICATOR);
	}

	/**
	 * @return the CQS transactions (all but ODS ones), null if there is none
	 */
	protected ArrayList getOnlyCQSTransaction(ArrayList trans) {
		ArrayList list = new ArrayList();
		for (Iterator it = trans.iterator(); it.hasNext();) {
			Transaction t = (Transaction) it.next();
			if (t != null && !ODS.equals(t.getRegionDisplayName()) && !ODS_CUSTOMER_INDICATOR.equals(t.getRegionDisplayName())) {
				list.add(t);
			}
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * Adds the warning 400 "Regions not available" naming the systems to the reply.
	 */
	protected void addSystemNotAvailableWarning(String systems, EsReply reply) {
		if (reply.getEsHeader().getWarnings() == null) {
			reply.getEsHeader().setWarnings(new Warnings());
		}
		reply.getEsHeader().getWarnings().addEIAError(ErrorFactory.getEIAError(400, systems));
	}
}
