package com.hp.es.service.contractSummary.orchestration;

import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCONTRACTSUMES10Response;
import com.hp.es.service.contractSummary.adapters.metrogenerated.ZES_CONTRACT_SUM_ES10.ZESCQSMESSAGE;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Transaction over a SapSOAPReply whose payload should be a ZESCONTRACTSUMES10Response. Any other
 * payload counts as an error. It then yields no standard reply, and its error and warning
 * collections are null. getSourceSystemResponse must return a SapSOAPReply, or the casts below
 * throw ClassCastException.
 */
public class ContractSummaryTransaction extends Transaction {
    
    private String _sourceSystemStatus = null;
    
    public ContractSummaryTransaction(RegionConfiguration config, boolean failoverMode, Object sourceReply, String functionName, String displayName, boolean isLocal) {
        
        super(config, failoverMode, sourceReply, functionName, displayName, isLocal);
    }
    
    public String getSourceSystemStatus() {
        
        // A status set through setODSSucessStatus overrides every derived state. Note it is
        // lowercase "success", while the derived value is "Success".
        if(_sourceSystemStatus != null) {
            return _sourceSystemStatus;
            
            
        }
        
               
        // States are checked in priority order: unavailable, then mapped errors, then unit list,
        // else success.
        if (isSourceSystemUnavailable()) {
            return "Unavailable";
        }
        // A null and an empty error list both fall through.
        if(getMappedErrors() != null) {
            if (getMappedErrors().size() > 0) {
                return "Error";
            }
        }
        
        if(getMappedReply() != null && getMappedReply().getEsReplyChoice().getUnitList() != null) {
            return "Unit List";
        }
   
        
        return "Success"; 
    }

    /**
     * @return Returns the SourceSystemErrors from the reply.
     */
    @Override
    public Collection getSourceSystemErrors() {
        
        SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
        if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
            ZESCONTRACTSUMES10Response out = (ZESCONTRACTSUMES10Response) (reply.getSoapCastorReply());
            // A missing MESSAGES section yields an empty list. Null comes only from a payload of
            // another type.
            if (out.getMESSAGES() != null)
                return getOnlySourceSystemErrors(out.getMESSAGES().getItem());
            else
                return getOnlySourceSystemErrors(null);
        }
        else {
            return null;
        }            
    }
    
    
    /**
     * @return Returns the StandardReply from the reply.
     */
    @Override
    public Object getSourceSystemStandardReply() {
        
        SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
        if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
            return reply.getSoapCastorReply();
        }   
        else {
            return null;
        }

    }
    
    /**
     * @return Returns the SourceSystemUnitList from the reply.
     */
    @Override
    public Object getSourceSystemUnitList() {
        // This source never supplies a unit list.
        return null;
    }

    
    /**
     * @return Returns the Source System Warnings from the reply.
     */
    @Override
    public Collection getSourceSystemWarnings() {
        
        SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
        if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
            ZESCONTRACTSUMES10Response out = (ZESCONTRACTSUMES10Response) (reply.getSoapCastorReply());
            if (out.getMESSAGES() != null)
                return getOnlySourceSystemWarnings(out.getMESSAGES().getItem());
            else
                return getOnlySourceSystemWarnings(null);
        }
        else {
            return null;
        }
        
    }

    /**
     * Must check to see if there are errors returned in the response
     * @return boolean to signify the presence of errors
     */
    @Override
    public boolean isSourceSystemError() {
        
        SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
        if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
            ZESCONTRACTSUMES10Response out = (ZESCONTRACTSUMES10Response) (reply.getSoapCastorReply());
            // Error means PROCSTATE is not a success state, as defined in isSuccess.
            return (isSuccess(out.getPROCSTATE()) == false);
        }
        else {
            // A payload of another type always counts as an error.
            return true; 
        }
    }
    
    /**
     * Must check to see the response is a standard reply of not
     * @return boolean to signify the presence of standard reply
     */
    @Override
    public boolean isSourceSystemStandardReply() {  
        // check if there is any error first
        if (isSourceSystemError() == false ) { 
          
            // True only when PROCSTATE is a success state and the payload is a
            // ZESCONTRACTSUMES10Response.
            SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
            if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
                ZESCONTRACTSUMES10Response out = (ZESCONTRACTSUMES10Response) (reply.getSoapCastorReply());
                return (isSuccess(out.getPROCSTATE()));
            }
            else {
            
                return false;
            }   
            
            
        } else // any error, return false regardless
            return false;  
    }    
    
    /**
     * Must check to see the response is a unit list or not
     * @return boolean to signify the presence of a unit list
     */
    @Override
    public boolean isSourceSystemUnitList() {
        // Matches getSourceSystemUnitList: never a unit list.
        return false;  
    }   
    
    /**
     * Must check to see if there are warnings returned in the response
     * @return boolean to signify the presence of warnings
     */
    @Override
    public boolean isSourceSystemWarnings() {
        
        SapSOAPReply reply = (SapSOAPReply) (getSourceSystemResponse());
        
        if(reply.getSoapCastorReply() instanceof ZESCONTRACTSUMES10Response) {
            ZESCONTRACTSUMES10Response out = (ZESCONTRACTSUMES10Response) (reply.getSoapCastorReply());
            // "W" is also a success state, so a warning reply is both a standard reply and a reply
            // with warnings.
            return isWarning(out.getPROCSTATE());
        }       

        return false;       
    }
    
    
    /**
     * Method used to make a collection that only contains warnings.  
     * @param messages original collection
     * @return collection containing warnings
     */
    private Collection getOnlySourceSystemWarnings (Collection messages) {
        // Always returns a list, which is empty for null input.
        ArrayList list = new ArrayList();
        
        if (messages == null)
            return list;
        
        Iterator iterator = messages.iterator();
        while ( iterator.hasNext() ) {
            Object item = iterator.next();
            // Items that are not ZESCQSMESSAGE are skipped silently.
            if(item instanceof ZESCQSMESSAGE)
            {
                ZESCQSMESSAGE msg = (ZESCQSMESSAGE)item;
                if (msg.getTYPE() != null)
                {
                    // The TYPE match is exact and case-sensitive, unlike the PROCSTATE checks,
                    // which ignore case.
                    if(msg.getTYPE().equals("W"))
                    {
                        list.add(msg);
                    }
                }
            }                    
        }
        
        return list;
    }
  
    /**
     * Null, empty, "S" and "W" count as success, in any case. "E" and every other value count as
     * failure. For example, "w" succeeds and "X" fails.
     */
    private boolean isSuccess(String proc_state) {
        if(proc_state == null)
            return true;
        
        if(proc_state.equalsIgnoreCase(""))
           return true;
        
        if(proc_state.equalsIgnoreCase("S"))
           return true;
        
        if(proc_state.equalsIgnoreCase("W"))
           return true;
       
        if(proc_state.equalsIgnoreCase("E"))
           return false;
        
        return false;
    }
    
    /**
     * Only "W", in any case, is a warning. Null is not.
     */
    private boolean isWarning(String proc_state) {
        
        if(proc_state != null) {
            if(proc_state.equalsIgnoreCase("W"))
                return true;
        }
        return false;
       
    }

    
    /**
     * Method used to make a collection that only contains errors.
     * @param messages original collection
     * @return collection containing errors
     */
    private Collection getOnlySourceSystemErrors (Collection messages) {
        ArrayList list = new ArrayList();
        
        if (messages == null)
            return list;
        
        Iterator iterator = messages.iterator();
        while ( iterator.hasNext() ) {
            Object item = iterator.next();
            if(item instanceof ZESCQSMESSAGE)
            {
                ZESCQSMESSAGE msg = (ZESCQSMESSAGE)item;
                if (msg.getTYPE() != null)
                {
                    // Only exact "E" counts as an error. "W" goes to the warnings list, and any
                    // other TYPE lands in neither list.
                    if(msg.getTYPE().equals("E"))
                    {
                        list.add(msg);
                    }
                }
            }                    
        }
        
        return list;
    }
    
    /**
     * Pins getSourceSystemStatus to "success" for the rest of this transaction's life.
     */
    public void setODSSucessStatus(){
        this._sourceSystemStatus="success";
    }   
    
    
    @Override
    public void destroy(){
        super.destroy();
    }


}
