package com.hp.es.service.orchestration.sap;

import com.hp.es.service.util.Configuration;
import com.hp.es.service.util.ESLog;
import com.hp.ruc.config.ReadOnlyProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SAP regions of ES, read once from the ES properties: <code>es.sap.regions</code>
 * lists the region names (such as AM,AP,EMEA), each configured under
 * <code>es.sap.&lt;name&gt;.</code> (see RegionConfiguration); <code>es.sap.localRegion</code>
 * names the local region, the one called for the functions that run in one region only.
 */
public class RegionFactory {

	private static RegionFactory _instance = null;

	private final Map<String, Region> _regions = new LinkedHashMap<String, Region>();

	private String _localRegionName;

	private RegionFactory() {
		ReadOnlyProperties props = Configuration.getInstance().getProperties();
		String names = props.getProperty("es.sap.regions", "");
		for (String name : names.split(",")) {
			if (name.trim().length() > 0) {
				_regions.put(name.trim(), new Region(new RegionConfiguration(props, "es.sap." + name.trim() + ".")));
			}
		}
		_localRegionName = props.getProperty("es.sap.localRegion");
		ESLog.info("SAP regions " + _regions.keySet() + ", local region " + _localRegionName);
	}

	public static synchronized RegionFactory getInstance() {
		if (_instance == null) {
			_instance = new RegionFactory();
		}
		return _instance;
	}

	/**
	 * @return the configured regions (Region objects)
	 */
	public ArrayList getAvailableRegions() {
		return new ArrayList(_regions.values());
	}

	/**
	 * @return the names of the configured regions (String objects)
	 */
	public ArrayList getAvailableRegionsName() {
		return new ArrayList(_regions.keySet());
	}

	/**
	 * @param name a region name
	 * @return the region, null if no region has this name
	 */
	public Region getRegionByName(String name) {
		return _regions.get(name);
	}

	public String getLocalRegionName() {
		return _localRegionName;
	}

	public Region getLocalRegion() {
		return getRegionByName(_localRegionName);
	}
}
