/*
 * Fetches CATS agreement data from ASTRO2 for a product whose warranty entitlement is already held
 * in the operation context. getTransaction is the working entry point: it hands the request to
 * getCatsFromAstro2 and turns any failure into an ErrorTransaction. getCatsFromAstro2 builds the
 * ASTRO2 integration from the warranty entitlement, copies its region configuration into the
 * context, and runs it on a single worker thread until the reply arrives. The one shared instance
 * registers for configuration changes when it is built, and configChanged refreshes the ASTRO2
 * thread-timeout settings.
 */
package com.hp.es.service.catsAgreement.orchestration;

import com.hp.es.service.catsAgreement.integration.ASTRO2GetCatsAgreementIntegration;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.es.xml.service.WarrantyEntitlementComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * This class is responsible for retrieving the CATS Agreement Data for Product Warranty 
 * Entitlements using the ASTRO2 CATS integration layer. 
 */	
public class CatsAgreementOrchestration extends SourceSystemsOrchestration implements ConfigChangeListener
{
	//Best Practice for a Java Singleton
	protected static final CatsAgreementOrchestration _instance = new CatsAgreementOrchestration();
	
	//our constructor
    private CatsAgreementOrchestration()
    {
		// The instance is created when the class loads, so this registration happens once, and
		// every later configuration change reaches configChanged.
		Configuration.getInstance().addConfigChangeListener(this);
    }
    
    //Best Practise for a Java Singleton so no sync on getInstance
    public static CatsAgreementOrchestration getInstance()
    {
        return _instance;
    }
    
    //overridden abstract
    @Override
    protected int init()
    {
        // Nothing to set up, so this reports 0 without doing any work.
        return 0;
    }

	/**
	 * Callers get a Transaction rather than an exception for integration failures, because
	 * everything thrown below is caught and wrapped; the metrics entry is closed in the finally
	 * block on both paths.
	 */
	public Transaction  getTransaction(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException
	{
		String method = "CatsAgreementOrchestration.execute()";
		MetricsEntry overallTime = null;
	    if (metricsHandler != null)  overallTime = metricsHandler.startEntry(method);
		ESLog.debug("execute starting");
	
		Transaction reply = null;
    	try
    	{
    		reply = getCatsFromAstro2(request, context, metricsHandler);
    	}
    	catch (Throwable thr)
    	{
			// The catch takes any Throwable, including runtime exceptions and Errors, not only
			// SifException.
			ESLog.debug("Caught SifException: " + thr.getMessage() + " -> creating ErrorTransaction for ASTRO2");
			reply = new ErrorTransaction(null, false, thr, "ASTRO2", true);
    	}
    	finally
    	{
	        if (overallTime != null)  overallTime.actionDone();
    	}
    	
		return(reply);
	}

	protected Transaction getCatsFromAstro2(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException
    {
		Transaction reply = null;
		
		ESLog.debug("Enter");

		// This expects the SWOP reply, its reply choice and its warranty entitlement to be present
		// in the context; if any is missing, the resulting NullPointerException becomes an
		// ErrorTransaction in getTransaction.
		WarrantyEntitlementComplexType swopWarrantyEntitlement = context.getEsReplyOfSwop().getEsReplyChoice().getWarrantyEntitlement();
		ASTRO2GetCatsAgreementIntegration catsIntegration = new ASTRO2GetCatsAgreementIntegration(swopWarrantyEntitlement);

		//update the service with the information from region based server initiator
		context.setRegionConfiguration(catsIntegration.getRegionConfiguration());

		OrchestrationWorker integrationLayerThread = new OrchestrationWorker(request, catsIntegration, metricsHandler);

		ESLog.debug("Starting 1 thread");
		try
		{
			// Blocks until the single worker returns its transaction.
			reply = startOneThreadAndWaitForReply(integrationLayerThread);
			integrationLayerThread = null;
		}
		catch (Throwable e)
		{
			// The worker reference is cleared on the failure path too, before the exception is
			// rethrown unchanged.
			integrationLayerThread = null;
			throw e;
		}

	    ESLog.debug("Exit");

	    return reply;
    }
	
    /**
     * Returns null; this class is driven through getTransaction instead.
     */
    @Override
    public EsReply execute(EsRequestComplexType request,
						   OperationContext context,
						   MetricsHandler metricsHandler) throws SifException
	{
		//Do nothing and fully satisfy the abstract parent.
		return(null);
	}

	/**
	 * Config change event handler.
	 */
    @Override
    public void configChanged(ConfigChangeEvent event) 
    {
		String threadTimeoutEnable = event.getNewConfig().getProperty("es.astro2.integration.thread.timeout.enable");
		String threadTimeout = event.getNewConfig().getProperty("es.astro2.integration.thread.timeout");
		
		// Only the text "true" (ignoring case and surrounding spaces) enables the timeout; a
		// missing property or any other value disables it.
		_threadTimeoutEnable = threadTimeoutEnable != null && threadTimeoutEnable.trim().equalsIgnoreCase("true");
		
		// A missing or blank timeout keeps the previous value; non-numeric text makes
		// Long.parseLong throw NumberFormatException out of this handler.
		if (threadTimeout != null && threadTimeout.trim().length() > 0) {
		    _threadTimeout = Long.parseLong(threadTimeout.trim());
		}
    }

}
