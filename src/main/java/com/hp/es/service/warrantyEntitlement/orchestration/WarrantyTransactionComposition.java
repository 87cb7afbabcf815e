package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.TransactionComposition;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Composes the warranty replies of several SAP regions into one reply:
 * <ul>
 * <li>one warranty entitlement reply is returned as is,</li>
 * <li>among several, the one chosen by {@link WarrantyDeterminationCode#getHighestPriority} is returned,</li>
 * <li>without warranty entitlement the first unit list is returned,</li>
 * <li>without any reply the prioritised error is thrown.</li>
 * </ul>
 */
public class WarrantyTransactionComposition extends TransactionComposition {

	private static WarrantyTransactionComposition _instance = new WarrantyTransactionComposition();

	protected WarrantyTransactionComposition() {
		super();
	}

	public static WarrantyTransactionComposition getInstance() {
		return _instance;
	}

	/**
	 * @param replies the transactions of every region
	 * @param request the ES request
	 * @return the composed reply
	 */
	public EsReply getComposedReply(ArrayList replies, EsRequestComplexType request) throws SifException {
		ArrayList warrantyReplies = new ArrayList();
		WarrantyTransaction unitListReply = null;

		for (Iterator it = replies.iterator(); it.hasNext();) {
			Transaction tr = (Transaction) it.next();
			if (tr instanceof WarrantyTransaction && tr.getMappedReply() != null
					&& (tr.getMappedErrors() == null || tr.getMappedErrors().isEmpty())) {
				if (tr.getMappedReply().getEsReplyChoice().getWarrantyEntitlement() != null) {
					warrantyReplies.add(tr);
				} else if (unitListReply == null) {
					unitListReply = (WarrantyTransaction) tr;
				}
			}
		}
		ESLog.debug("Composing " + warrantyReplies.size() + " warranty replies");

		if (warrantyReplies.size() == 1) {
			WarrantyTransaction wt = (WarrantyTransaction) warrantyReplies.get(0);
			wt.setEsReplyChoice(true);
			return wt.getMappedReply();
		}
		if (warrantyReplies.size() > 1) {
			return WarrantyDeterminationCode.getInstance().getHighestPriority(warrantyReplies, request);
		}
		if (unitListReply != null) {
			unitListReply.setEsReplyChoice(true);
			return unitListReply.getMappedReply();
		}
		throw WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
	}
}
