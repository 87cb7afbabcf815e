/*
 * Singleton error handler for the unit event history orchestration. It gives every SifException
 * the same priority, 0, and returns each exception unchanged instead of deriving a new one from
 * the replies.
 */
package com.hp.es.service.unitEventHistory.orchestration;

import com.hp.es.service.orchestration.ErrorsProcessing;
import com.hp.sif.SifException;

import java.util.ArrayList;

public class UnitEventHistoryErrorsProcessing extends ErrorsProcessing{

    protected static final UnitEventHistoryErrorsProcessing _instance = new UnitEventHistoryErrorsProcessing();
    
    protected int getPriorityForSifException(SifException ex){
            return 0;
    }
    
    /**
     * Class constructor
     */
    protected UnitEventHistoryErrorsProcessing(){
        super();
    }
    
    static UnitEventHistoryErrorsProcessing getInstance(){
        return _instance;
    }
    
    /**
     * The replies list plays no part here, and the passed exception is handed back as is.
     */
    protected SifException getRedefinedSifException(SifException ex,ArrayList replies)
                        throws SifException {
            return ex;
    }
}
