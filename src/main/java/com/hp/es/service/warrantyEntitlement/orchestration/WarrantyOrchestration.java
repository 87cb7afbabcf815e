/*
 * Sends a warranty request either to one SAP integration or to one worker thread per available
 * region, and turns the resulting transactions into an EsReply. execute picks the route from the
 * request's serial number using WarrantyRoutingInformation. On the single route it throws the
 * highest-priority mapped error or returns the mapped reply. On the multiple route it gathers all
 * region replies, merges them, adds a warning for unavailable regions and copies a SWOP support
 * line into the context. The one shared instance registers itself as a configuration listener, and
 * configChanged updates the inherited thread-timeout fields that the worker helpers use.
 */
package com.hp.es.service.warrantyEntitlement.orchestration;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionFactory;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.es.service.warrantyEntitlement.integration.MultipleInstanceIntegration;
import com.hp.es.service.warrantyEntitlement.integration.SingleInstanceIntegration;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.ManufacturingInstalledBaseHeaderType;
import com.hp.es.xml.service.Warnings;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Invokes appropriate SAP instances for WARRANTY information. 
 *
 */
public class WarrantyOrchestration extends SourceSystemsOrchestration implements ConfigChangeListener 
{
  /**********************************************************************
  * Member variables.                                                   *
  **********************************************************************/
  protected  final static WarrantyOrchestration _instance = new WarrantyOrchestration();


  /**********************************************************************
  * Constructors.                                                       *
  **********************************************************************/
  private WarrantyOrchestration() 
  {    
    // The only instance is built in the static field initializer, so registration happens once and
    // configuration events always reach that shared object.
    Configuration.getInstance().addConfigChangeListener(this);
  }


  /**********************************************************************
  * Instance Accessors.                                                 *
  **********************************************************************/
  public static WarrantyOrchestration getInstance() 
  {
    return _instance;
  }

  
  /** @inheritDoc */
  protected int init() 
  {
    return 0;
  }

 
  /** 
  * This method is used to receive a reply from single instance. 
  */
  protected Transaction receiveFromSingleInstance(EsRequestComplexType request, MetricsHandler metricsHandler) throws SifException
  {
    Transaction reply = null;
    ESLog.debug("Starting single instance access");
    // The country code is read through the request's warranty choice, so a request without that
    // choice fails here with a NullPointerException.
    SingleInstanceIntegration singleInstanceIntegration = new SingleInstanceIntegration(request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd());
  
    OrchestrationWorker integrationLayerThread = new OrchestrationWorker(request, singleInstanceIntegration, metricsHandler);

    ESLog.debug("Starting 1 thread");
    
    try
    {
      // Blocks in the inherited helper until the single worker's Transaction is available; a
      // SifException raised there propagates unchanged to execute.
      reply = startOneThreadAndWaitForReply(integrationLayerThread);
      
      integrationLayerThread = null;
      return reply;
    }
    finally
    {
      integrationLayerThread = null;
    }
  }

  /**
  * This method is used to get the resultset from multiple instance. 
  */
  protected ArrayList receiveFromMultipleInstances(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException
  {
    ArrayList replies = null;
    ESLog.debug("Starting multiple instance access");
    ArrayList threadList     = new ArrayList();    
    // One integration object and one worker are created per region name; with an empty region list
    // no workers are built and the result is whatever waitForWorkerThreads returns for an empty
    // list.
    ArrayList listOfRegionName = RegionFactory.getInstance().getAvailableRegionsName();
    ManufacturingInstalledBaseHeaderType manufacturingInstalledBaseServiceReply = null;
    SifException  manufacturingInstalledBaseServiceSE = null;
    
    // The installed base header and exception come from an earlier service call stored on the
    // context; every region worker receives the same two values, and both stay null when the
    // context is null or the reply chain is incomplete.
    if (context != null)
    {
      if ((context.getManufacturingInstalledBaseServicEsReply() != null) && (context.getManufacturingInstalledBaseServicEsReply().getEsReplyChoice() != null) && (context.getManufacturingInstalledBaseServicEsReply().getEsReplyChoice().getManufacturingInstalledBaseHeader() != null))
      {
        manufacturingInstalledBaseServiceReply  = context.getManufacturingInstalledBaseServicEsReply().getEsReplyChoice().getManufacturingInstalledBaseHeader();
      }
      manufacturingInstalledBaseServiceSE     = context.getManufacturingInstalledBaseServiceSifException();
    }
    
    for (int i = 0; i < listOfRegionName.size(); i++)
    {
      String regionName = (String) listOfRegionName.get(i);      
      MultipleInstanceIntegration currentUnitWarrantyIntegrationObject = new MultipleInstanceIntegration(regionName, request.getEsRequestComplexTypeChoice().getWarrantyRequest().getIsoCountryCd(), manufacturingInstalledBaseServiceReply, manufacturingInstalledBaseServiceSE);
      ESLog.debug("Prepraring thread for region: " + currentUnitWarrantyIntegrationObject.getRegionName());
      Thread integrationLayerThread = new OrchestrationWorker(request, currentUnitWarrantyIntegrationObject, metricsHandler);
      threadList.add(integrationLayerThread);
    }    
    ESLog.debug("Starting threads");
    try
    {
      ESLog.debug("Start SWOP access threads");
      // All workers are started before any is awaited so the regions are queried in parallel; the
      // common start time lets the wait measure every thread against one starting point.
      long startTime = startWorkerThreads(threadList);
      ESLog.debug("Wait for the SWOP access threads");
      replies = waitForWorkerThreads(threadList, startTime);
    }
    finally
    {
      // The thread list is cleared whether the wait returned or threw; the replies list is a
      // separate object and is unaffected.
      threadList.clear();
    }
    return replies;
  }
  
  /** 
  * This method processes the warranty replies from multiple regions. 
  */
  protected EsReply mergeMultipleWarrantyReplies(ArrayList replies, OperationContext context, MetricsHandler metricsHandler, EsRequestComplexType request) throws SifException
  {
    ESLog.debug("Warranty merging is beginning");
    
    // Example: three regions that all fail give a count of 3 equal to the size 3, so the error
    // path is taken; with 2 failures out of 3 a reply is composed from the mixed results; an empty
    // list also enters this branch (0 equals 0).
    if (WarrantyErrorsProcessing.getInstance().countSifException(replies) == replies.size())
    {
      // If SNR has a unit list we return its reply; SWOP's errors are not considered here
      if (context.getManufacturingInstalledBaseServicEsReply() != null)
      {
        // A unit list from the installed base service takes precedence over the region errors, and
        // that reply is returned as is.
        EsReply esReplyFromMIBService = context.getManufacturingInstalledBaseServicEsReply();
        if ((esReplyFromMIBService != null) && (esReplyFromMIBService.getEsReplyChoice() != null) && (esReplyFromMIBService.getEsReplyChoice().getUnitList() != null))
        {
          ESLog.info("SNR have returned a unit list, we are not looking at SWOP error here");
          return esReplyFromMIBService;
        }
      }
      ESLog.debug("We only got execption so , First we try to prioritize errors");
      // If no exception is picked (null), control falls through and a composed reply is built
      // instead of throwing.
      SifException composedError = WarrantyErrorsProcessing.getInstance().getHighestPriorityException(replies);
      if (composedError != null)
      {
        ESLog.debug("Warranty merging was having only exception");
        throw composedError;
      }
    }
    ESLog.debug("A composed reply will be generated");
    return WarrantyTransactionComposition.getInstance().getComposedReply(replies, request);
  }
  
  /**
  * This method destroys each transaction in the replies list. 
  */
  private void cleanWarrantyReplies(ArrayList replies)
  {
    ESLog.debug("Cleaning up orchestration");
    
    try
    {
      if (replies != null)
      {
        // Every element must be a Transaction; any exception from the cast or from destroy ends
        // the loop and is only logged, so cleanup never makes execute fail.
        for (Iterator it = replies.iterator(); it.hasNext(); )
        {
          Transaction tr = (Transaction)it.next();
          
          tr.destroy();
        }
      }
    }
    catch (Exception e)
    {
      ESLog.debug("Found an exception while cleaning up", e);
    }
  }

  /** @inheritDoc */
  public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException 
  {
    String methodId = "WarrantyOrchestration.execute()";
    
    MetricsEntry overallTime = null;
    
    // Metrics are optional; with a null handler no timing entry is recorded.
    if (metricsHandler != null)
    {
      overallTime = metricsHandler.startEntry(methodId);    
    }
    
    EsReply esReply     = null;
    
    ESLog.debug("execute starting");
    
    Transaction reply   = null;
    
    ArrayList replies   = null;
    
    try
    {
      // A serial number that is non-blank after trimming selects the multiple-instance route,
      // while a null or blank one selects the single route; for example, a serial of "  " trims to
      // empty and goes to a single instance.
      int routing = WarrantyRoutingInformation.determineWarrantyRouting(request.getEsRequestComplexTypeChoice().getWarrantyRequest());
    
      switch (routing)
      {
        case WarrantyRoutingInformation.SINGLE_INSTANCE_ROUTING:
        {
          ESLog.debug("execute SINGLE_INSTANCE_ROUTING");
          reply   = receiveFromSingleInstance(request, metricsHandler);

          // The mapped errors are wrapped in a one-element list so the single route chooses its
          // exception with the same prioritization as the multi-region merge.
          if ((reply.getMappedErrors() != null) && (reply.getMappedErrors().size() != 0))
          {
            ArrayList list = new ArrayList();
            list.add(reply);
          
            throw WarrantyErrorsProcessing.getInstance().getHighestPriorityException(list);
          }
          esReply = reply.getMappedReply();
          esReply = calculateHeaderFields(esReply);
          // Only a WarrantyTransaction carries a product line, which is copied into the context as
          // the support line; the context must be non-null here.
          if (reply instanceof WarrantyTransaction)
          {
            WarrantyTransaction wt = (WarrantyTransaction)reply;

            if (wt != null)
            {
              context.setSupportLineFromSwop(wt.getProductLine());
            }
          }
          break;
        }
          
        case WarrantyRoutingInformation.MULTIPLE_INSTANCE_ROUTING:
        {          
          ESLog.debug("execute MULTIPLE_INSTANCE_ROUTING");
          replies = receiveFromMultipleInstances(request, context, metricsHandler);
          esReply = mergeMultipleWarrantyReplies(replies, context, metricsHandler, request);
          
          ESLog.debug("Starting calculateHeaderFields with esReply: " + esReply + " and replies: " + replies);
          // The two-argument overload adds the unavailable-region warning to the merged reply.
          esReply = calculateHeaderFields(esReply, replies);
          
          Iterator iterator = replies.iterator();
          boolean flagFound = false;
          // Only the first WarrantyTransaction whose isEsReplyChoice is true supplies the support
          // line. Example: for replies [error, A, B] with A and B both true, A's product line is
          // used and B is skipped.
          while (iterator.hasNext() && (flagFound == false))
          {
            Object transaction = iterator.next();
            if (transaction instanceof WarrantyTransaction)
            {
              WarrantyTransaction wt = (WarrantyTransaction)transaction;
              if (wt.isEsReplyChoice())
              {
                String swopProductLine = wt.getProductLine();
                ESLog.debug("In SWOP warranty, the WarrantyInfo.SupportLine is: " + swopProductLine);
                //propagate SupportLine from the SWOP reply to the context
                context.setSupportLineFromSwop(swopProductLine);
                flagFound = true; //only need to read support line from one swop
              }
            }
          }
          
          break;
        }
          
        default:
        {
          ESLog.info("Invalid Warranty Scenario");
          throw ErrorFactory.getSifException(9999, "This is not a valid warranty scenario");
        }
      }
     
      return esReply;
    }
    finally
    {
      // Runs on both return and exception: it stops the timing entry and destroys the transactions
      // after esReply has already been taken from them.
      if (overallTime != null)
      {
        overallTime.actionDone();
      }
      
      if (replies != null)
      {
        cleanWarrantyReplies(replies);
      }
      
      if (reply != null)
      {
        reply.destroy();
      }
    }
  }

  /**
  * This method adds a warning listing the regions that were not available. 
  */
  private EsReply calculateHeaderFields(EsReply esReply, ArrayList replies) throws SifException
  {  
    ESLog.debug("Start calculation");
    
    ESLog.debug("get unavailable regions");
    
    // An empty string means every region answered; otherwise the text becomes the message of
    // EIAError 400, which is appended to the header warnings. esReply must therefore have a
    // header.
    String listOfUnavailableRegion = WarrantyErrorsProcessing.getInstance().getUnavailableRegionList(replies);
    
    if ("".equalsIgnoreCase(listOfUnavailableRegion) == false)
    {
      ESLog.debug("Some regions were not available: " + listOfUnavailableRegion);
      
      EIAError eiaError = ErrorFactory.getEIAError(400, listOfUnavailableRegion);
      
      Warnings warnings = null;
      
      ESLog.debug("Check for warnings");
      
      ESLog.debug("esReply: " + esReply);
      
      // The Warnings container is created only the first time and is then read back from the
      // header, so both cases add the error to the object the header holds.
      if (esReply.getEsHeader().getWarnings() == null)
      {
        ESLog.debug("Create new warnings");
        
        warnings = new Warnings();
        
        esReply.getEsHeader().setWarnings(warnings);
      }
      
      warnings = esReply.getEsHeader().getWarnings();
      
      ESLog.debug("Add a new error to the warnings: " + warnings);
      
      warnings.addEIAError(eiaError);
    }    
    ESLog.debug("Exit");
    
    return esReply;
  }
  
  /**
  * Single instance replies already carry their header fields. 
  */
  private EsReply calculateHeaderFields(EsReply esReply)
  {
    // Single-instance replies are returned unchanged.
    ESLog.debug("Nothing is done - because the fields are already calculated");
    return esReply;
  }

  /** @inheritDoc */
  public void configChanged(ConfigChangeEvent event) 
  {
    String threadTimeoutEnable  = event.getNewConfig().getProperty("es.sap.integration.thread.timeout.enable");
    String threadTimeout        = event.getNewConfig().getProperty("es.sap.integration.thread.timeout");
    
    // Any value other than a trimmed, case-insensitive "true", including a missing property,
    // disables the thread timeout.
    _threadTimeoutEnable = (threadTimeoutEnable != null) && (threadTimeoutEnable.trim().equalsIgnoreCase("true"));
    
    // A missing or blank timeout keeps the previous value; for example, " 5000 " becomes 5000,
    // while non-numeric text throws NumberFormatException out of the listener.
    if ((threadTimeout != null) && (threadTimeout.trim().length() > 0))
    {
      _threadTimeout = Long.parseLong(threadTimeout.trim());
    }
  }
  
}
