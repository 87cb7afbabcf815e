/*
 * Gets unit event history from every available region in parallel and merges the results into one
 * reply. A request creates one OrchestrationWorker thread per region name from RegionFactory. The
 * threads are started together, then waited on, and the collected replies are passed to the merge
 * step. If every reply is a SifException, the highest-priority one is thrown. Otherwise
 * UnitEventHistoryTransactionComposition builds the reply. The single instance registers itself
 * with Configuration when it is built, so later configuration changes reset the inherited thread
 * timeout fields.
 */
package com.hp.es.service.unitEventHistory.orchestration;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.unitEventHistory.integration.UnitEventHistoryIntegration;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;

public class UnitEventHistoryOrchestraction 
    extends SourceSystemsOrchestration 
        implements ConfigChangeListener{
    
    
    /**
     * Built eagerly at class load, so the listener registration in the constructor happens exactly
     * once.
     */
    protected static final UnitEventHistoryOrchestraction _instance = new UnitEventHistoryOrchestraction();
    
    //
    // Integration
    //
    protected UnitEventHistoryIntegration _uehIntegration = null;
    
    private UnitEventHistoryOrchestraction() {
        Configuration.getInstance().addConfigChangeListener(this);
    }
    
    /**
     * Synchronization adds nothing beyond returning the already built instance.
     */
    public static synchronized UnitEventHistoryOrchestraction getInstance() {
        return _instance;
    }
    
    protected synchronized int init() {
        return 1;
    }
    
    /**
     * Gathering and merging are separate steps. A SifException from either step, including an
     * all-errors outcome, propagates to the caller.
     */
    public EsReply execute(EsRequestComplexType request,OperationContext context,MetricsHandler metricsHandler) throws SifException {
            
        ESLog.debug("Start Unit event historythread");
        
        ArrayList replies = null;
        try{
            
            replies = getUnitHistoryFromMultipleInstances(request, metricsHandler);
            return findReplyFromMultipleUnitHistoryReplies(
                    replies,
                    metricsHandler
            );
        }finally{
            
        }
    }
    
    /**
     * Equal counts mean no region produced a usable reply. With three regions all failing, the
     * best-ranked exception is thrown. With two failures and one real reply, the count 2 differs
     * from the size 3, so a composed reply is built. An empty list also passes the test, because 0
     * equals 0. When no exception comes back, the code falls through to composition.
     */
    private EsReply findReplyFromMultipleUnitHistoryReplies(
            ArrayList replies,
            MetricsHandler metricsHandler) throws SifException{
        
        ESLog.debug("Warranty merging is beginning");
       
        if(
            UnitEventHistoryErrorsProcessing.getInstance().countSifException(replies) 
                == replies.size()
        ){
            ESLog.debug("We only got execption so , First we try to prioritize errors");
            SifException composedError = 
                UnitEventHistoryErrorsProcessing.getInstance().getHighestPriorityException(replies);
            
            if(composedError != null){
                ESLog.debug("Warranty merging was having only exception");
                throw composedError;
            }
        }
        ESLog.debug("A composed reply will be generated");
        
        return UnitEventHistoryTransactionComposition.getInstance().getReplyWithUnitEventHistory(replies);
    }
     
    /**
     * Each region gets its own integration object and worker thread. The threads are only created
     * in the loop and are not started until startWorkerThreads runs. The start time returned by
     * that call is passed to waitForWorkerThreads, so waiting is measured from when the workers
     * began.
     */
    protected ArrayList getUnitHistoryFromMultipleInstances(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException {
        ArrayList replies = null;
        ESLog.debug("Starting multiple instance access");
        ArrayList threadList = new ArrayList();
        
        ArrayList listOfRegionName =
            RegionFactory.getInstance().getAvailableRegionsName();
        for(int i=0;i<listOfRegionName.size();i++){
            String regionName = (String)listOfRegionName.get(i);
           
            UnitEventHistoryIntegration currentUniitHistoryIntegrationObject =
                                 new UnitEventHistoryIntegration(regionName);
            ESLog.debug("Prepraring thread for region: " + currentUniitHistoryIntegrationObject.getRegionName());
            Thread integrationLayerThread =
                new OrchestrationWorker(request, currentUniitHistoryIntegrationObject, metricsHandler);
            threadList.add(integrationLayerThread);
        }
        ESLog.debug("Starting threads");
        try {
            //
            // Start one worker thread per integration layer
            //
            ESLog.debug("Start SWOP access threads");
            long startTime = startWorkerThreads(threadList);
            
            //
            // Wait for each worker thread to indicate completion of work
            //
            ESLog.debug("Wait for the SWOP access threads");
            replies = waitForWorkerThreads(threadList, startTime);
        }
        finally
        {
            // The thread list is emptied even when starting or waiting throws. The replies already
            // gathered are returned separately.
            threadList.clear();
        }
        return replies;
    }
    
    /**
     * Reads the two timeout properties from the new configuration on each change.
     */
    public void configChanged(ConfigChangeEvent event) {

        String threadTimeoutEnable = event.getNewConfig().getProperty("es.ibsearch.swop.timeout.enable");
        String threadTimeout = event.getNewConfig().getProperty("es.ibsearch.swop.timeout");

        // Only a value that trims to "true", in any case, enables the timeout. A missing or other
        // value disables it.
        _threadTimeoutEnable = threadTimeoutEnable!=null && threadTimeoutEnable.trim().equalsIgnoreCase("true");

        // A blank or missing timeout keeps the previous value, and " 5000 " becomes 5000. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        if (threadTimeout!=null && threadTimeout.trim().length()>0) _threadTimeout = Long.parseLong(threadTimeout.trim());

    }
}
