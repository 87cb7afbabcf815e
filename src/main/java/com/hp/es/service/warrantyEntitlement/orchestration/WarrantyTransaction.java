package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWARRANTYLOOKUPPARALLELBSUResponse;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYERROR;
import com.hp.es.service.warrantyEntitlement.adapters.metrogenerated.Z_WARRANTY_LOOKUP_PARALLEL_BSU.ZWTYWTYENT;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The Transaction of a call of the SWOP function Z_WARRANTY_LOOKUP_PARALLEL_BSU in one region.
 * The reply holds the warranty entitlement (standard reply) or a product list (unit list),
 * and the SWOP messages: the ids 2xxx are errors, the ids 1xxx and 3xxx warnings.
 */
public class WarrantyTransaction extends Transaction {

	/**
	 * true if the mapped reply of this transaction was chosen as the warranty reply
	 */
	private boolean _esReplyChoice = false;

	public WarrantyTransaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal) {
		super(config, failoverMode, sourceReply, functionName, displayName, isLocal);
	}

	/**
	 * @return the SWOP reply, or null if there is none
	 */
	private ZWARRANTYLOOKUPPARALLELBSUResponse getSwopReply() {
		SapSOAPReply reply = (SapSOAPReply) getSourceSystemResponse();
		if (reply != null && reply.getSoapCastorReply() instanceof ZWARRANTYLOOKUPPARALLELBSUResponse) {
			return (ZWARRANTYLOOKUPPARALLELBSUResponse) reply.getSoapCastorReply();
		}
		return null;
	}

	/**
	 * @param idPrefixes the first digits of the message ids to select
	 * @return the SWOP messages (ZWTYERROR) whose id starts with one of the prefixes
	 */
	private Collection getSwopMessages(String idPrefixes) {
		ArrayList list = new ArrayList();
		ZWARRANTYLOOKUPPARALLELBSUResponse out = getSwopReply();
		if (out != null && out.getERRORS() != null) {
			for (Iterator it = out.getERRORS().getItem().iterator(); it.hasNext();) {
				ZWTYERROR msg = (ZWTYERROR) it.next();
				if (msg.getID() != null && msg.getID().length() > 0 && idPrefixes.indexOf(msg.getID().charAt(0)) >= 0) {
					list.add(msg);
				}
			}
		}
		return list;
	}

	/**
	 * @return true if SWOP answered neither a warranty entitlement nor a product list
	 */
	public boolean isSwopEmptyReply() {
		ZWARRANTYLOOKUPPARALLELBSUResponse out = getSwopReply();
		return out == null || (out.getWARRANTYENTITLEMENT() == null && !isSourceSystemUnitList());
	}

	/**
	 * @return true if SWOP returned the warning with this id
	 */
	public boolean isSwopWarningMessageReturned(int id) {
		for (Iterator it = getSourceSystemWarnings().iterator(); it.hasNext();) {
			if (String.valueOf(id).equals(((ZWTYERROR) it.next()).getID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the support product line of the SWOP warranty, or null
	 */
	public String getProductLine() {
		ZWTYWTYENT entitlement = (ZWTYWTYENT) getSourceSystemStandardReply();
		if (entitlement == null || entitlement.getWARRANTYINFO() == null) {
			return null;
		}
		return entitlement.getWARRANTYINFO().getSUPPORTPRODUCTLINE();
	}

	public boolean isEsReplyChoice() {
		return _esReplyChoice;
	}

	public void setEsReplyChoice(boolean esReplyChoice) {
		_esReplyChoice = esReplyChoice;
	}

	public boolean isSourceSystemUnitList() {
		ZWARRANTYLOOKUPPARALLELBSUResponse out = getSwopReply();
		return out != null && out.getPRODUCTLIST() != null && out.getPRODUCTLIST().getItem().size() != 0;
	}

	public Object getSourceSystemUnitList() {
		ZWARRANTYLOOKUPPARALLELBSUResponse out = getSwopReply();
		return out == null ? null : out.getPRODUCTLIST();
	}

	public boolean isSourceSystemStandardReply() {
		return !isSourceSystemError() && getSourceSystemStandardReply() != null;
	}

	public Object getSourceSystemStandardReply() {
		ZWARRANTYLOOKUPPARALLELBSUResponse out = getSwopReply();
		return out == null ? null : out.getWARRANTYENTITLEMENT();
	}

	/**
	 * @return true if SWOP returned an error or an empty reply
	 */
	public boolean isSourceSystemError() {
		return !getSourceSystemErrors().isEmpty() || isSwopEmptyReply();
	}

	public Collection getSourceSystemErrors() {
		return getSwopMessages("2");
	}

	public boolean isSourceSystemWarnings() {
		return !getSourceSystemWarnings().isEmpty();
	}

	public Collection getSourceSystemWarnings() {
		return getSwopMessages("13");
	}
}
