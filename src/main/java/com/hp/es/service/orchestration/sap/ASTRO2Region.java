package com.hp.es.service.orchestration.sap;

import com.hp.es.service.orchestration.Transaction;
import com.hp.es.service.util.ErrorFactory;
import com.hp.sif.SifException;

/**
 * The ASTRO2 SAP system (CATS agreements): a single host, configured under
 * <code>es.sap.ASTRO2.</code>, called without failover.
 */
public class ASTRO2Region extends Region {

	private static ASTRO2Region _instance = null;

	private ASTRO2Region(RegionConfiguration config) {
		super(config);
	}

	/**
	 * @param config the ASTRO2 configuration, used on the first call
	 * @return the ASTRO2 region
	 */
	public static synchronized ASTRO2Region getInstance(RegionConfiguration config) {
		if (_instance == null) {
			_instance = new ASTRO2Region(config);
		}
		return _instance;
	}

	/**
	 * Calls a SAP function on the ASTRO2 host.
	 * 
	 * @param namespace the package of the request and reply classes
	 * @param sapFunction the SAP function
	 * @param request the request bean of the function
	 * @param displayName the display name for the reply
	 * @param isLocal true if the call is made in the local region
	 * @return the Transaction of the function's reply
	 * @throws SifException 8001 if the host cannot be reached, or the error of the call
	 */
	public Transaction callMainHost(String namespace, String sapFunction, Object request, String displayName, boolean isLocal) throws SifException {
		MetroFunctionAccess main = getAccess(sapFunction, false);
		if (main != null && main.isAvailable()) {
			try {
				return call(main, false, namespace, sapFunction, request, displayName, isLocal);
			} catch (SapAccessFailureException e) {
				main.setUnAvailable();
			}
		}
		throw ErrorFactory.getSifException(8001, displayName);
	}
}
