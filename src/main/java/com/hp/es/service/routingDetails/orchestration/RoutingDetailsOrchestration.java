package com.hp.es.service.routingDetails.orchestration;

import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.routingDetails.integration.RoutingDetailsIntegration;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.ArrayList;

/**
 * Singleton that sends routing details requests through one RoutingDetailsIntegration built for
 * the configured region and rebuilt on each configuration change.
 */
public class RoutingDetailsOrchestration
	extends SourceSystemsOrchestration
	implements ConfigChangeListener
{

	private static final String ROUTING_DETAILS_ORCHESTRATION_REGION = "es.routingdetails.orchestration.region";
	private static final String DEFAULT_REGION = "AM";
	/** The region where RoutingDetails are. */
	protected String region = DEFAULT_REGION;
	/** The singleton instance */
	protected static RoutingDetailsOrchestration _instance = null;

	/** The Routing Details Web Service to retrieve information from the web services level. */
	protected RoutingDetailsIntegration _routingDetailsIntegration;

	/** Constructor */
	protected RoutingDetailsOrchestration()
	{
		_routingDetailsIntegration = null;
		// Registers before init so later configuration changes reach this instance; init uses the
		// region field, which is still DEFAULT_REGION ("AM") at this point.
		Configuration.getInstance().addConfigChangeListener(this);
		init();
	}

	/**
	 * Synchronized so concurrent first calls create one instance and register one listener.
	 */
	public static synchronized RoutingDetailsOrchestration getInstance()
	{
		if (_instance == null)
		{
			_instance = new RoutingDetailsOrchestration();
		}

		return _instance;
	}

	protected int init()
	{
		ESLog.debug("Initialization of RoutingDetailsOrchestration");
		// Replaces the integration with one for the current region; workers created earlier keep
		// the object they were given.
		_routingDetailsIntegration = new RoutingDetailsIntegration(region);
		ESLog.debug("Exit");
		return 1;
	}

	/**
	 * Orchestration of the EsRequestComplexType.
	 * @param request EsRequestComplexType The EsRequest received by Castor generated classes.
	 * @param metricsHandler The metricsHandler used by operation to store measured time entries
	 * @return EsReply The adapted reply object from the source system.
	 * @throws SifException
	 */
	public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException
	{
		Transaction routingDetails = null;

		ESLog.debug("Start RoutingDetails thread");

		// The worker captures the integration current at this moment, so a concurrent
		// reconfiguration does not affect this request.
		OrchestrationWorker worker = new OrchestrationWorker(request, _routingDetailsIntegration, metricsHandler);

		try
		{
			// Start this thread.
			routingDetails = startOneThreadAndWaitForReply(worker);
		}
		finally
		{
			worker = null;
		}

		ESLog.debug("Check for errors");
		// Any mapped error becomes a thrown exception, so a reply is returned only when the error
		// list is null or empty.
		if ((routingDetails.getMappedErrors() != null) && (routingDetails.getMappedErrors().size() != 0))
		{
			ArrayList listRoutingDetails = new ArrayList();
			listRoutingDetails.add(routingDetails);

			// The single transaction is wrapped in a list because the error processor takes a list
			// of transactions.
			throw RoutingDetailsErrorsProcessing.getInstance().getHighestPriorityException(listRoutingDetails);
		}
		// Here we have only one reply.
		ESLog.debug("We have a RoutingDetails reply, let's return it");
		return routingDetails.getMappedReply();
	}




	/**
	 * This method is invoked when a change is detected and passes the appropriate event.
	 * @param configChangeEvent The ConfigChangeEvent that fired this event.
	 */
	public void configChanged(ConfigChangeEvent configChangeEvent)
	{
		if (configChangeEvent != null && configChangeEvent.getNewConfig() != null)
		{
			//[enable_thread_timeout]
			String enablethreadtime = configChangeEvent.getNewConfig().getProperty("es.sap.integration.thread.timeout.enable");
			//[thread_timeout]
			String threadtime = configChangeEvent.getNewConfig().getProperty("es.sap.integration.thread.timeout");
			//Configure the Thread time out.
			_threadTimeoutEnable = enablethreadtime != null && enablethreadtime.trim().equalsIgnoreCase("true");

			// A missing or blank value keeps the previous timeout; a non-numeric value throws
			// NumberFormatException from this listener.
			if (threadtime != null && threadtime.trim().length() > 0)
			{
				_threadTimeout = Long.parseLong(threadtime.trim());
			}

			// A missing region property falls back to "AM".
			this.region = configChangeEvent.getNewConfig().getProperty(ROUTING_DETAILS_ORCHESTRATION_REGION, DEFAULT_REGION);
			// Skipped while the integration is still null, that is, before the constructor's own
			// init has run.
			if (_routingDetailsIntegration != null)
				init();
		}
	}

}
