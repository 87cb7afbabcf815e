package com.hp.es.service.orchestration.sap;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ESLog;
import com.hp.es.service.util.ErrorFactory;
import com.hp.ruc.metrics.MetricsEntry;
import com.hp.ruc.metrics.MetricsHandler;
import com.hp.sif.SifException;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A SAP region (such as AM, AP, EMEA): a main host and, if enabled, a failover host,
 * each with one access per SAP function. The URL of a function is the host URL of
 * the region configuration followed by the function name.
 * <p>
 * A call goes to the main host; when the main host cannot be reached it is marked
 * unavailable for the unavailability duration and the call goes to the failover
 * host. When neither answers, the region is unavailable (ES error 8001).
 */
public class Region {

	protected RegionConfiguration _config;

	private final Map<String, MetroFunctionAccess> _mainAccess = new TreeMap<String, MetroFunctionAccess>();

	private final Map<String, MetroFunctionAccess> _failoverAccess = new TreeMap<String, MetroFunctionAccess>();

	public Region(RegionConfiguration config) {
		_config = config;
	}

	public RegionConfiguration getConfiguration() {
		return _config;
	}

	/**
	 * @return true if the failover is enabled and the main host currently is unavailable
	 */
	public synchronized boolean inFailoverMode() {
		if (!_config.isFailoverEnable()) {
			return false;
		}
		for (Iterator<MetroFunctionAccess> it = _mainAccess.values().iterator(); it.hasNext();) {
			if (!it.next().isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the access to a SAP function on the main or the failover host, null if that host has no URL
	 */
	protected synchronized MetroFunctionAccess getAccess(String sapFunction, boolean failover) {
		Map<String, MetroFunctionAccess> accesses = failover ? _failoverAccess : _mainAccess;
		MetroFunctionAccess access = accesses.get(sapFunction);
		String url = failover ? _config.getFailoverUrl() : _config.getMainUrl();
		if (access == null && url != null) {
			if (failover) {
				access = new MetroFunctionAccess(sapFunction, url + sapFunction, _config.getFailoverUser(), _config.getFailoverPassword(),
					_config.getFailoverConnectionTimeout(), _config.getUnavailabilityDuration());
			} else {
				access = new MetroFunctionAccess(sapFunction, url + sapFunction, _config.getMainUser(), _config.getMainPassword(),
					_config.getMainConnectionTimeout(), _config.getUnavailabilityDuration());
			}
			accesses.put(sapFunction, access);
		}
		return access;
	}

	/**
	 * Calls a SAP function on the main host, or on the failover host when the main host is unavailable.
	 * 
	 * @param sapFunction the SAP function
	 * @param request the request bean of the function
	 * @param displayName the display name of the region for the reply
	 * @param isLocal true if the call is made in the local region
	 * @param metricsHandler the metrics of the request
	 * @return the Transaction of the function's reply
	 * @throws SifException 8001 if neither host can be reached, or the error of the call
	 */
	public Transaction execute(String sapFunction, Object request, String displayName, boolean isLocal, MetricsHandler metricsHandler) throws SifException {
		MetricsEntry entry = null;
		if (metricsHandler != null) {
			entry = metricsHandler.startEntry("Region " + _config.getRegionName() + " " + sapFunction);
		}
		try {
			MetroFunctionAccess main = getAccess(sapFunction, false);
			if (main != null && main.isAvailable()) {
				try {
					return call(main, false, request.getClass().getPackage().getName(), sapFunction, request, displayName, isLocal);
				} catch (SapAccessFailureException e) {
					main.setUnAvailable();
				}
			}
			if (_config.isFailoverEnable()) {
				MetroFunctionAccess failover = getAccess(sapFunction, true);
				if (failover != null && failover.isAvailable()) {
					ESLog.info("Region " + _config.getRegionName() + ": calling " + sapFunction + " on the failover host");
					try {
						return call(failover, true, request.getClass().getPackage().getName(), sapFunction, request, displayName, isLocal);
					} catch (SapAccessFailureException e) {
						failover.setUnAvailable();
					}
				}
			}
			ESLog.error("Region " + _config.getRegionName() + " is not available for " + sapFunction);
			throw ErrorFactory.getSifException(8001, displayName);
		} finally {
			if (entry != null) {
				entry.actionDone();
			}
		}
	}

	/**
	 * Calls a SAP function through an access and builds the Transaction of its reply.
	 */
	protected Transaction call(SapSOAPAccess access, boolean failover, String namespace, String sapFunction, Object request, String displayName, boolean isLocal) throws SifException {
		SapSOAPReply reply = access.execute(namespace, sapFunction, request);
		return Transaction.getInstance(_config, failover, reply, sapFunction, displayName, isLocal);
	}

	private static String getConfig(String url, String user, long timeout, RegionConfiguration config) {
		return "\n\tURL: " + url + "\n\tUser: " + user + "\n\tConnection timeout: " + timeout + "ms"
			+ "\n\tUnavailability duration: " + config.getUnavailabilityDuration() + "ms"
			+ "\n\tFailover enabled: " + config.isFailoverEnable() + "\n";
	}

	private synchronized String getState(Map<String, MetroFunctionAccess> accesses) {
		StringBuffer sb = new StringBuffer();
		for (Iterator<MetroFunctionAccess> it = accesses.values().iterator(); it.hasNext();) {
			sb.append(it.next().getState());
		}
		if (sb.length() == 0) {
			sb.append("\n\tno function called yet");
		}
		return sb.append("\n").toString();
	}

	public String getMainConfig() {
		return getConfig(_config.getMainUrl(), _config.getMainUser(), _config.getMainConnectionTimeout(), _config);
	}

	public String getFailoverConfig() {
		return getConfig(_config.getFailoverUrl(), _config.getFailoverUser(), _config.getFailoverConnectionTimeout(), _config);
	}

	public String getMainState() {
		return getState(_mainAccess);
	}

	public String getFailoverState() {
		return getState(_failoverAccess);
	}
}
