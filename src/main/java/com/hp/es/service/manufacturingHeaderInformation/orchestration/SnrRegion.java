package com.hp.es.service.manufacturingHeaderInformation.orchestration;

import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.IManufacturingInstalledBaseService;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingBillOfMaterialRequest;
import com.hp.es.service.manufacturingHeaderInformation.adapters.metrogenerated.ManufacturingInstalledBaseService.ManufacturingInstalledBaseService;
import com.hp.es.service.orchestration.ErrorTransaction;
import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.orchestration.sap.RegionConfiguration;
import com.hp.es.service.orchestration.sap.SapSOAPReply;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

/**
 * The SNR manufacturing installed base service (a .NET service, configured under <code>es.snr.</code>):
 * one host whose URL is the whole service URL, no failover. A call goes through the JAX-WS client
 * generated from ManufacturingInstalledBaseService.wsdl; when SNR cannot be reached the call gives an
 * ErrorTransaction with error 434 (source system down).
 */
public class SnrRegion {

	private static SnrRegion _instance = null;

	private final RegionConfiguration _config;

	private ManufacturingInstalledBaseService _service = null;

	private SnrRegion(RegionConfiguration config) {
		_config = config;
	}

	/**
	 * @param config the SNR configuration, used on the first call
	 * @return the SNR region
	 */
	public static synchronized SnrRegion getInstance(RegionConfiguration config) {
		if (_instance == null) {
			_instance = new SnrRegion(config);
		}
		return _instance;
	}

	public RegionConfiguration getConfiguration() {
		return _config;
	}

	private synchronized ManufacturingInstalledBaseService getService() {
		if (_service == null) {
			_service = new ManufacturingInstalledBaseService();
		}
		return _service;
	}

	/**
	 * Calls SNR.
	 * 
	 * @param function the function name of the Transaction ("ManufacturingInstalledBase")
	 * @param request the ManufacturingBillOfMaterialRequest
	 * @param displayName the display name for the reply
	 * @param isLocal true if the call is made in the local region
	 * @param metricsHandler the metrics of the request
	 * @return the Transaction of SNR's reply, an ErrorTransaction if SNR cannot be reached
	 */
	public Transaction execute(String function, Object request, String displayName, boolean isLocal, MetricsHandler metricsHandler) throws SifException {
		MetricsEntry entry = null;
		if (metricsHandler != null) {
			entry = metricsHandler.startEntry("SNR " + function);
		}
		try {
			IManufacturingInstalledBaseService port = getService().getBasicHttpBindingIManufacturingInstalledBaseService();
			Map<String, Object> requestContext = ((BindingProvider) port).getRequestContext();
			requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, _config.getMainUrl());
			if (_config.getMainConnectionTimeout() > 0) {
				requestContext.put("com.sun.xml.ws.connect.timeout", (int) _config.getMainConnectionTimeout());
				requestContext.put("com.sun.xml.ws.request.timeout", (int) _config.getMainConnectionTimeout());
			}
			Object response = port.getManufacturingBillOfMaterial((ManufacturingBillOfMaterialRequest) request);
			return Transaction.getInstance(_config, false, new SapSOAPReply(response), function, displayName, isLocal);
		} catch (WebServiceException e) {
			ESLog.error("SNR at " + _config.getMainUrl() + " cannot be reached: " + e);
			return new ErrorTransaction(_config, false, ErrorFactory.getSifException(434, displayName), displayName, isLocal);
		} finally {
			if (entry != null) {
				entry.actionDone();
			}
		}
	}
}
