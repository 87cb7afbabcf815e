/*
 * Refines and ranks the SifExceptions gathered from warranty orchestration replies, as a singleton
 * subclass of ErrorsProcessing that supplies two hooks. getPriorityForSifException turns a numeric
 * error ID into a rank from 1 to 9, or 100 for any other ID. getRedefinedSifException swaps the
 * composed exception for one that carries a replacement ID and the unavailable-region list built
 * from the replies. Both hooks parse the error ID the same way and read one table of constants,
 * where each priority level pairs a recognized ID with its replacement ID.
 */
package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.orchestration.ErrorsProcessing;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * Contains the management of the error responses which come from the external systems for the warranty entitlement service. 
 */
class WarrantyErrorsProcessing extends ErrorsProcessing {

    /**
     * Each level has three constants: the rank that getPriorityForSifException returns (_VALUE),
     * the error ID it matches (_ID) and the ID that getRefinedIdForSifException puts in its place
     * (_NID). For levels 1, 2, 3 and 9 the ID and NID are equal, so those errors keep their ID.
     */
    private static final int PRIORITY_1_ID_VALUE = 1;
    private static final int PRIORITY_1_ID       = 214;
    private static final int PRIORITY_1_NID      = 214;
    private static final int PRIORITY_2_ID_VALUE = 2;
    private static final int PRIORITY_2_ID       = 200;
    private static final int PRIORITY_2_NID      = 200;
    private static final int PRIORITY_3_ID_VALUE = 3;
    private static final int PRIORITY_3_ID       = 201;
    private static final int PRIORITY_3_NID      = 201;
    private static final int PRIORITY_4_ID_VALUE = 4;
    private static final int PRIORITY_4_ID       = 202;
    /**
     * Levels 4 to 8 are the only ones whose NID differs from the ID (202 to 232, 212 to 233, 210
     * to 234, 213 to 235, 300 to 301). These five IDs are the only ones getRedefinedSifException
     * can rewrite.
     */
    private static final int PRIORITY_4_NID      = 232;
    private static final int PRIORITY_5_ID_VALUE = 5;
    private static final int PRIORITY_5_ID       = 212;
    private static final int PRIORITY_5_NID      = 233;
    private static final int PRIORITY_6_ID_VALUE = 6;
    private static final int PRIORITY_6_ID       = 210;
    private static final int PRIORITY_6_NID      = 234;
    private static final int PRIORITY_7_ID_VALUE = 7;
    private static final int PRIORITY_7_ID       = 213;
    private static final int PRIORITY_7_NID      = 235;
    private static final int PRIORITY_8_ID_VALUE = 8;
    private static final int PRIORITY_8_ID       = 300;
    private static final int PRIORITY_8_NID      = 301;
    private static final int PRIORITY_9_ID_VALUE = 9;
    private static final int PRIORITY_9_ID       = 224;
    private static final int PRIORITY_9_NID      = 224;

    /**
     * Created eagerly when the class loads, and getInstance always returns this one object; the
     * protected constructor still allows subclasses.
     */
    private static WarrantyErrorsProcessing _instance = new WarrantyErrorsProcessing();

    protected WarrantyErrorsProcessing() {
    }

    static WarrantyErrorsProcessing getInstance() {
        return (_instance);
    }
    
    /**
     * Redefines the SifException ID of the error responses which come from the internal systems. 
     * @param composedException The exception generated when the ES request has been processed.
     * @param replies The orchestration replies.
     * @return The exception with the SifException ID refined.
     */
    @Override
    protected SifException getRedefinedSifException(SifException composedException, ArrayList replies) throws SifException {
        int refinedId = 0;
        int composedId = 0;
        SifException refinedException = composedException;
        
        try{
            // A non-numeric error ID becomes -1, which matches no ID constant.
            // getRefinedIdForSifException then returns -1 unchanged, so the original exception is
            // returned.
            composedId = Integer.valueOf( composedException.getErrorID() ).intValue();
        }catch(NumberFormatException nfe){
            ESLog.debug("Incorrect SifException error Id "+composedException.getErrorID());
            composedId=-1;
        }

        refinedId = getRefinedIdForSifException(composedId);
        
        String unaivalableRegionList = "";
        unaivalableRegionList = getUnavailableRegionList(replies);
        
        // Both conditions must hold. An ID whose NID equals it (for example 214) keeps
        // composedException, and so does any ID when the region list is blank. Example: composed
        // ID 210 refines to 234, so with a non-blank list the result is
        // ErrorFactory.getSifException(234, list), and with a blank list it stays 210.
        if (composedId != refinedId && unaivalableRegionList.trim().length()!=0) {
            refinedException = ErrorFactory.getSifException(refinedId, unaivalableRegionList);
        }
        
        return refinedException;
    }


    /**
     * Returns the priority of the incoming error responses. 
     * @param e The SifException used to calculate its own priority.
     * @return The value of the priority.
     */
    @Override
    protected int getPriorityForSifException(SifException e) {
        ESLog.debug("Enter");
        // 100 is the rank for any ID outside the table, including the -1 from an unparsable ID. In
        // WarrantyErrorsProcessingTest, 214 (rank 1) is picked over 200 (rank 2), which shows that
        // a smaller number ranks higher.
        int priority=100,errorId=0;

        try{
            errorId = Integer.valueOf( e.getErrorID() ).intValue();
        }catch( NumberFormatException nfe ){
            ESLog.debug("Incorrect SifException error Id " + e.getErrorID());
            errorId = -1;
        }
        
        if(errorId==PRIORITY_1_ID){
            priority = PRIORITY_1_ID_VALUE;
        }else if(errorId == PRIORITY_2_ID){
            priority = PRIORITY_2_ID_VALUE;
        }else if(errorId==PRIORITY_3_ID){
            priority = PRIORITY_3_ID_VALUE;
        }else if(errorId==PRIORITY_4_ID){
            priority = PRIORITY_4_ID_VALUE;
        }else if(errorId==PRIORITY_5_ID){
            priority = PRIORITY_5_ID_VALUE;
        }else if(errorId==PRIORITY_6_ID){
            priority = PRIORITY_6_ID_VALUE;
        }else if(errorId==PRIORITY_7_ID){
            priority = PRIORITY_7_ID_VALUE;
        }else if(errorId==PRIORITY_8_ID){
            priority = PRIORITY_8_ID_VALUE;
        }else if(errorId==PRIORITY_9_ID){
            priority = PRIORITY_9_ID_VALUE;
        }

        ESLog.debug("Exit - The priority is: "+priority);
        return priority;
    }
    
    /**
     * Redefines the SifException ID of the error responses which come from the external systems. 
     * @param errorId The existing errorId which is refined.
     * @return The errorId refined.
     */
    private int getRefinedIdForSifException(int errorId) {
        ESLog.debug("Enter");
        // IDs that match none of the branches below are returned as given.
        int refinedId = errorId;
        
        if(errorId == PRIORITY_1_ID){
            refinedId = PRIORITY_1_NID;
        }else if(errorId == PRIORITY_2_ID){
            refinedId = PRIORITY_2_NID;
        }else if(errorId==PRIORITY_3_ID){
            refinedId = PRIORITY_3_NID;
        }else if(errorId==PRIORITY_4_ID){
            refinedId = PRIORITY_4_NID;
        }else if(errorId==PRIORITY_5_ID){
            refinedId = PRIORITY_5_NID;
        }else if(errorId==PRIORITY_6_ID){
            refinedId = PRIORITY_6_NID;
        }else if(errorId==PRIORITY_7_ID){
            refinedId = PRIORITY_7_NID;
        }else if(errorId==PRIORITY_8_ID){
            refinedId = PRIORITY_8_NID;
        }else if(errorId==PRIORITY_9_ID){
            refinedId = PRIORITY_9_NID;
        }

        ESLog.debug("Exit - The RefinedId is: "+refinedId);
        return refinedId;
    }
}
