package com.hp.es.tm.service;

import com.hp.es.tm.TmTransaction;
import com.hp.es.xml.service.EIAMessage;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsReplyChoice;
import com.hp.es.xml.service.Warnings;

/**
 * Fills the reply summary of a TM transaction: number of contracts and warranties, warning ids and
 * the response code (the EIAError id, 0 for a successful reply).
 */
final class TransactionReplyHelper {

	private TransactionReplyHelper() {
	}

	/**
	 * Counts the contracts of the reply.
	 * @param reply the reply message
	 * @param tmTrans the TM transaction
	 */
	static void calculateNumberOfContracts(EIAMessage reply, TmTransaction tmTrans) {
		EsReplyChoice choice = getReplyChoice(reply);
		int contracts = 0;
		if (choice != null) {
			if (choice.getContractEntitlement() != null) {
				contracts += choice.getContractEntitlement().getContractCount();
			}
			if (choice.getCombinedUnitEntitlement() != null) {
				contracts += choice.getCombinedUnitEntitlement().getContractCount();
			}
			if (choice.getCombinedProductEntitlement() != null) {
				contracts += choice.getCombinedProductEntitlement().getContractCount();
			}
			if (choice.getAssociatedContracts() != null) {
				contracts += choice.getAssociatedContracts().getContractCount();
			}
		}
		tmTrans.setReplyNbContracts(contracts);
	}

	/**
	 * Counts the warranties of the reply.
	 * @param reply the reply message
	 * @param tmTrans the TM transaction
	 */
	static void calculateNumberOfWarranties(EIAMessage reply, TmTransaction tmTrans) {
		EsReplyChoice choice = getReplyChoice(reply);
		int warranties = 0;
		if (choice != null) {
			if (choice.getWarrantyEntitlement() != null) {
				warranties += choice.getWarrantyEntitlement().getWarrantyCount();
			}
			if (choice.getCombinedUnitEntitlement() != null) {
				warranties += choice.getCombinedUnitEntitlement().getWarrantyCount();
			}
			if (choice.getCombinedProductEntitlement() != null) {
				warranties += choice.getCombinedProductEntitlement().getWarrantyCount();
			}
		}
		tmTrans.setReplyNbWarranties(warranties);
	}

	/**
	 * Stores the ids of the warnings of the reply, comma separated.
	 * @param reply the reply message
	 * @param tmTrans the TM transaction
	 */
	static void processWarningCode(EIAMessage reply, TmTransaction tmTrans) {
		EsReply esReply = reply.getMessageBody() == null ? null : reply.getMessageBody().getEsReply();
		if (esReply != null && esReply.getEsHeader() != null && esReply.getEsHeader().getWarnings() != null) {
			Warnings warnings = esReply.getEsHeader().getWarnings();
			StringBuffer codes = new StringBuffer();
			for (int i = 0; i < warnings.getEIAErrorCount(); i++) {
				codes.append(i == 0 ? "" : ",").append(warnings.getEIAError(i).getErrorID());
			}
			tmTrans.setReplyWarningCodes(codes.toString());
		}
	}

	/**
	 * Stores the response code: the id of the EIAError of the reply, or 0.
	 * @param reply the reply message
	 * @param tmTrans the TM transaction
	 */
	static void processReplyResponseCode(EIAMessage reply, TmTransaction tmTrans) {
		if (reply.getMessageBody() != null && reply.getMessageBody().getEIAError() != null) {
			tmTrans.setReplyResponseCode(reply.getMessageBody().getEIAError().getErrorID());
		} else {
			tmTrans.setReplyResponseCode("0");
		}
	}

	private static EsReplyChoice getReplyChoice(EIAMessage reply) {
		if (reply.getMessageBody() != null && reply.getMessageBody().getEsReply() != null) {
			return reply.getMessageBody().getEsReply().getEsReplyChoice();
		}
		return null;
	}
}
