/*
 * Answers questions about the reply of one contract entitlement call: whether it succeeded or
 * warned, which messages are errors or warnings, and whether it holds a unit list. Each reply
 * accessor casts getSourceSystemResponse() to SapSOAPReply and branches on the payload type,
 * treating anything that is not a ZESCONTRACTENTES10Response as a ZESCONTRACTENTBYSNES10Response.
 * Success and warning are both decided from the reply's PROCSTATE via isSuccess and isWarning. The
 * instance also carries state set by callers (a status override, a standardized product map, an
 * EsReplyContext and oHeadLocMap), most of which destroy() clears after the parent's cleanup.
 */
package com.hp.es.service.contractEntitlement.orchestration;

import com.hp.es.service.contractEntitlement.EsReplyContext;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCONTRACTENTBYSNES10Response;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCONTRACTENTES10Response;
import com.hp.es.service.contractEntitlement.adapters.metrogenerated.CONTRACT_ENT.ZESCQSMESSAGE;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.util.ESLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * A transaction with SAP
 * <p>
 */
public class ContractTransaction extends Transaction {
  private HashMap<?, ?> oHeadLocMap = null;
  private String _sourceSystemStatus = null;
  private HashMap<?, ?> _standardizedProductHashMap;

  public ContractTransaction(RegionConfiguration region, boolean useXI, Object jcoFunction, String SAPSourceSystem, String rfcName, boolean useTestQueue) {
    super(region, useXI, jcoFunction, SAPSourceSystem, rfcName, useTestQueue);
  }

  /**
   * Returns false for a ZESCONTRACTENTES10Response; otherwise true only when UNITLIST, its
   * PRODUCTS and the item list all exist and the list is non-empty. It does not call
   * isSourceSystemError first, so an error reply that carries products still answers true.
   */
  public boolean isSourceSystemUnitList() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      return false;
    }
    // A payload that is not the standard type must be a ZESCONTRACTENTBYSNES10Response or this
    // cast throws ClassCastException; every else branch below relies on the same assumption.
    ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
    return out.getESREPLY().getUNITLIST() != null &&
            out.getESREPLY().getUNITLIST().getPRODUCTS() != null &&
            out.getESREPLY().getUNITLIST().getPRODUCTS().getItem() != null &&
            out.getESREPLY().getUNITLIST().getPRODUCTS().getItem().size() != 0;
  }

  /**
   * Yields the UNITLIST only for a non-error ZESCONTRACTENTBYSNES10Response; an error reply or the
   * standard response type gives null.
   */
  public Object getSourceSystemUnitList() {
    if (!isSourceSystemError()) {
      SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
      if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTBYSNES10Response) {
        ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
        return out.getESREPLY().getUNITLIST();
      }
    }
    return null;
  }

  /**
   * isSourceSystemError is the negation of isSuccess on the same PROCSTATE, so past the first
   * check the inner test always passes and the result equals !isSourceSystemError().
   */
  public boolean isSourceSystemStandardReply() {
    if (!isSourceSystemError()) {
      SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
      if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
        ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
        return isSuccess(out.getESREPLY().getPROCSTATE());
      } else {
        ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
        return isSuccess(out.getESREPLY().getPROCSTATE());
      }
    }
    return false;
  }

  /**
   * Returns the ESREPLY of either payload type as Object with no error check, so callers must cast
   * to the matching type.
   */
  public Object getSourceSystemStandardReply() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
      return out.getESREPLY();
    } else {
      ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
      return out.getESREPLY();
    }
  }

  /**
   * PROCSTATE null, empty, S or W (any case) is not an error; E or any other code such as X is, so
   * a warning reply is not an error.
   */
  public boolean isSourceSystemError() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
      return !isSuccess(out.getESREPLY().getPROCSTATE());
    } else {
      ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
      return !isSuccess(out.getESREPLY().getPROCSTATE());
    }
  }

  /**
   * Keeps only messages whose TYPE is exactly "E"; unlike PROCSTATE handling this is
   * case-sensitive, so a message typed "e" is left out.
   */
  public Collection<ZESCQSMESSAGE> getSourceSystemErrors() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
      return getOnlySourceSystemErrors(out.getESREPLY().getMESSAGES().getItem());
    } else {
      ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
      return getOnlySourceSystemErrors(out.getESREPLY().getMESSAGES().getItem());
    }
  }

  /**
   * Returns a new list in the original order; items that are not ZESCQSMESSAGE are skipped, and an
   * empty input gives an empty list.
   */
  private Collection<ZESCQSMESSAGE> getOnlySourceSystemErrors(Collection messages) {
    ArrayList<ZESCQSMESSAGE> list = new ArrayList<ZESCQSMESSAGE>();
    Iterator iterator = messages.iterator();
    while (iterator.hasNext()) {
      Object item = iterator.next();
      if (item instanceof ZESCQSMESSAGE) {
        ZESCQSMESSAGE msg = (ZESCQSMESSAGE)item;
        if ("E".equals(msg.getTYPE())) {
          list.add(msg);
        }
      }
    }
    return list;
  }

  /**
   * True only for PROCSTATE W in any case; such a reply also passes isSuccess, so success and
   * warning can hold together.
   */
  public boolean isSourceSystemWarnings() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
      return isWarning(out.getESREPLY().getPROCSTATE());
    } else {
      ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
      return isWarning(out.getESREPLY().getPROCSTATE());
    }
  }

  public Collection<ZESCQSMESSAGE> getSourceSystemWarnings() {
    SapSOAPReply reply = (SapSOAPReply)getSourceSystemResponse();
    if (reply.getSoapCastorReply() instanceof ZESCONTRACTENTES10Response) {
      ZESCONTRACTENTES10Response out = (ZESCONTRACTENTES10Response)reply.getSoapCastorReply();
      return getOnlySourceSystemWarnings(out.getESREPLY().getMESSAGES().getItem());
    } else {
      ZESCONTRACTENTBYSNES10Response out = (ZESCONTRACTENTBYSNES10Response)reply.getSoapCastorReply();
      return getOnlySourceSystemWarnings(out.getESREPLY().getMESSAGES().getItem());
    }
  }

  private Collection<ZESCQSMESSAGE> getOnlySourceSystemWarnings(Collection messages) {
    ArrayList<ZESCQSMESSAGE> list = new ArrayList<ZESCQSMESSAGE>();
    Iterator iterator = messages.iterator();
    while (iterator.hasNext()) {
      Object item = iterator.next();
      if (item instanceof ZESCQSMESSAGE) {
        ZESCQSMESSAGE msg = (ZESCQSMESSAGE)item;
        if ("W".equals(msg.getTYPE())) {
          list.add(msg);
        }
      }
    }
    return list;
  }

  /**
   * An absent state counts as success: null, empty, S and W pass ignoring case, while E and any
   * other value fail. Example: "w" gives true, "A" gives false.
   */
  private boolean isSuccess(String proc_state) {
    if (proc_state == null) {
      return true;
    }
    if (proc_state.equalsIgnoreCase("")) {
      return true;
    }
    if (proc_state.equalsIgnoreCase("S")) {
      return true;
    }
    if (proc_state.equalsIgnoreCase("W")) {
      return true;
    }
    if (proc_state.equalsIgnoreCase("E")) {
      return false;
    }
    return false;
  }

  private boolean isWarning(String proc_state) {
    if (proc_state != null && proc_state.equalsIgnoreCase("W")) {
      return true;
    }
    return false;
  }

  /**
   * Resolved in fixed order: a set override wins, then Unavailable, then Error when mapped errors
   * exist, then Unit List when the mapped reply's choice holds a unit list, else Success. The only
   * override setter stores lowercase "success", which differs from the default "Success" by case.
   */
  public String getSourceSystemStatus() {
    if (_sourceSystemStatus != null) {
      return _sourceSystemStatus;
    }
    if (isSourceSystemUnavailable()) {
      return "Unavailable";
    }
    if (getMappedErrors() != null && getMappedErrors().size() > 0) {
      return "Error";
    }
    if (getMappedReply() != null && getMappedReply().getEsReplyChoice().getUnitList() != null) {
      return "Unit List";
    }
    return "Success";
  }

  /**
   * Pins getSourceSystemStatus to this value until destroy() resets it.
   */
  public void setODSSucessStatus() {
    _sourceSystemStatus = "success";
  }

  /**
   * Keeps the caller's map itself; destroy() calls clear() on that same instance, emptying it for
   * anyone else holding it.
   */
  public void setStandardizedProductHashMap(HashMap<?, ?> map) {
    _standardizedProductHashMap = map;
  }

  public HashMap<?, ?> getStandardizedProductHashMap() {
    return _standardizedProductHashMap;
  }

  /**
   * destroy() leaves this context in place, unlike the other fields.
   */
  private EsReplyContext _ctx;


  public void setReplyContext(EsReplyContext ctx) {
    _ctx = ctx;
  }


  public EsReplyContext getReplyContext() {
    return _ctx;
  }

  public HashMap<?, ?> getOHeadLocMap() {
    return oHeadLocMap;
  }

  public void setOHeadLocMap(HashMap<?, ?> headLocMap) {
    oHeadLocMap = headLocMap;
  }

  /**
   * Runs the parent's cleanup first, then empties and drops both maps and resets the status
   * override so getSourceSystemStatus falls back to its computed order.
   */
  public void destroy() {
        super.destroy();
        ESLog.debug("Destroy all, we finished using Context");
        if(oHeadLocMap != null) {
            oHeadLocMap.clear();
        }
        oHeadLocMap = null;
        if(_standardizedProductHashMap != null) {
            _standardizedProductHashMap.clear();
        }
        _standardizedProductHashMap = null;
        _sourceSystemStatus = null;
   }
 }
