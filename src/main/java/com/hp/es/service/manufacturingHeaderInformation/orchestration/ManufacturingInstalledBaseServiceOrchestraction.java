/*
 * Gets SNR's manufacturing installed base for a request by running one OrchestrationWorker on the
 * ManufacturingInstalledBaseServiceIntegration singleton and waiting for its Transaction. The
 * single instance is created when the class loads and registers itself for configuration changes.
 * Each change with a non-blank es.snr.maxWaitTime turns on the inherited thread timeout and sets
 * it in ms. The call throws the first mapped error or returns the mapped reply, and destroys the
 * transaction in both cases.
 */
package com.hp.es.service.manufacturingHeaderInformation.orchestration;

import com.hp.es.service.manufacturingHeaderInformation.integration.ManufacturingInstalledBaseServiceIntegration;
import com.hp.es.service.operations.OperationContext;
import com.hp.es.service.orchestration.OrchestrationWorker;
import com.hp.es.service.orchestration.SourceSystemsOrchestration;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.EsRequestComplexType;
import com.hp.ruc.config.ConfigChangeEvent;
import com.hp.ruc.config.ConfigChangeListener;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

/**
 * Retrieves the manufacturing installed base (bill of material) of a unit from SNR: one worker on
 * the SNR integration, waiting at most <code>es.snr.maxWaitTime</code> ms.
 */
public class ManufacturingInstalledBaseServiceOrchestraction extends SourceSystemsOrchestration implements ConfigChangeListener {

	protected static final ManufacturingInstalledBaseServiceOrchestraction _instance = new ManufacturingInstalledBaseServiceOrchestraction();

	private ManufacturingInstalledBaseServiceOrchestraction() {
		Configuration.getInstance().addConfigChangeListener(this);
	}

	public static ManufacturingInstalledBaseServiceOrchestraction getInstance() {
		return _instance;
	}

	@Override
	protected int init() {
		return 0;
	}

	/**
	 * @return the SNR reply (manufacturing header or unit list)
	 * @throws SifException the first mapped SNR error
	 */
	@Override
	public EsReply execute(EsRequestComplexType request, OperationContext context, MetricsHandler metricsHandler) throws SifException {
		ESLog.debug("Calling SNR");
		Transaction reply = startOneThreadAndWaitForReply(
				new OrchestrationWorker(request, ManufacturingInstalledBaseServiceIntegration.getInstance(), metricsHandler));
		try {
			// A worker with no reply after the wait leaves an ErrorTransaction carrying error
			// 8000, so a timed-out call is thrown here like any SNR error.
			if (reply.getMappedErrors() != null && !reply.getMappedErrors().isEmpty()) {
				throw (SifException) reply.getMappedErrors().iterator().next();
			}
			return reply.getMappedReply();
		} finally {
			reply.destroy();
		}
	}

	@Override
	public void configChanged(ConfigChangeEvent event) {
		String maxWaitTime = event.getNewConfig().getProperty("es.snr.maxWaitTime");
		// A missing or blank value leaves the previous timeout settings unchanged, and a
		// non-numeric value throws NumberFormatException. For example, "5000" enables a 5000 ms
		// limit, and no later change turns the limit off.
		if (maxWaitTime != null && maxWaitTime.trim().length() > 0) {
			_threadTimeoutEnable = true;
			_threadTimeout = Long.parseLong(maxWaitTime.trim());
		}
	}
}
