package com.hp.es.service.orchestration.sap;

import com.hp.ruc.config.ReadOnlyProperties;

import java.net.URL;

/**
 * The configuration of one source system region (a SAP region such as AM, the
 * ASTRO2 host or the SNR service), read from the ES properties under a prefix
 * such as <code>es.sap.AM.</code>:
 * <ul>
 * <li><code>&lt;prefix&gt;url</code>, <code>user</code>, <code>password</code>,
 * <code>connectionTimeout</code> (ms): the main host</li>
 * <li><code>&lt;prefix&gt;failover.enable</code>, <code>failover.url</code>,
 * <code>failover.user</code>, <code>failover.password</code>,
 * <code>failover.connectionTimeout</code> (ms): the failover host</li>
 * <li><code>&lt;prefix&gt;unavailabilityDuration</code> (ms): how long a host that
 * did not answer is left out before it is tried again</li>
 * </ul>
 * The region name is the last part of the prefix (<code>es.sap.AM.</code> gives
 * <code>AM</code>, <code>es.snr.</code> gives <code>snr</code>).
 */
public class RegionConfiguration {

	private String _regionName;
	private String _mainUrl;
	private String _mainUser;
	private String _mainPassword;
	private long _mainConnectionTimeout;
	private boolean _failoverEnable;
	private String _failoverUrl;
	private String _failoverUser;
	private String _failoverPassword;
	private long _failoverConnectionTimeout;
	private long _unavailabilityDuration;

	/**
	 * Reads the configuration of a region.
	 * 
	 * @param props the ES properties
	 * @param prefix the key prefix of the region, ending with a dot
	 */
	public RegionConfiguration(ReadOnlyProperties props, String prefix) {
		String name = prefix.endsWith(".") ? prefix.substring(0, prefix.length() - 1) : prefix;
		_regionName = name.substring(name.lastIndexOf('.') + 1);
		_mainUrl = get(props, prefix + "url");
		_mainUser = get(props, prefix + "user");
		_mainPassword = get(props, prefix + "password");
		_mainConnectionTimeout = getLong(props, prefix + "connectionTimeout");
		_failoverEnable = "true".equalsIgnoreCase(get(props, prefix + "failover.enable"));
		_failoverUrl = get(props, prefix + "failover.url");
		_failoverUser = get(props, prefix + "failover.user");
		_failoverPassword = get(props, prefix + "failover.password");
		_failoverConnectionTimeout = getLong(props, prefix + "failover.connectionTimeout");
		_unavailabilityDuration = getLong(props, prefix + "unavailabilityDuration");
	}

	private static String get(ReadOnlyProperties props, String key) {
		if (props == null) return null;
		String value = props.getProperty(key);
		return (value == null || value.trim().length() == 0) ? null : value.trim();
	}

	private static long getLong(ReadOnlyProperties props, String key) {
		String value = get(props, key);
		return value == null ? 0 : Long.parseLong(value);
	}

	private static String getHost(String url) {
		try {
			return url == null ? null : new URL(url).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	public String getRegionName() {
		return _regionName;
	}

	public String getMainUrl() {
		return _mainUrl;
	}

	public String getMainHost() {
		return getHost(_mainUrl);
	}

	public String getMainUser() {
		return _mainUser;
	}

	public String getMainPassword() {
		return _mainPassword;
	}

	public long getMainConnectionTimeout() {
		return _mainConnectionTimeout;
	}

	public boolean isFailoverEnable() {
		return _failoverEnable;
	}

	public String getFailoverUrl() {
		return _failoverUrl;
	}

	public String getFailoverHost() {
		return getHost(_failoverUrl);
	}

	public String getFailoverUser() {
		return _failoverUser;
	}

	public String getFailoverPassword() {
		return _failoverPassword;
	}

	public long getFailoverConnectionTimeout() {
		return _failoverConnectionTimeout;
	}

	public long getUnavailabilityDuration() {
		return _unavailabilityDuration;
	}
}
