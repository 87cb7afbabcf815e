/*
 * Stand-in for HP's RUC library class com.hp.ruc.metrics.MetricsHandler (not available):
 * collects the timings of one request.
 */
package com.hp.ruc.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the timed actions of one request; may be shared by parallel workers.
 */
public class MetricsHandler {

	private final long created = System.currentTimeMillis();
	private final List<MetricsEntry> entries = new ArrayList<MetricsEntry>();

	/**
	 * @return a new entry, not started yet (call actionStart())
	 */
	public MetricsEntry addEntry(String actionName) {
		MetricsEntry entry = new MetricsEntry(actionName);
		synchronized (entries) {
			entries.add(entry);
		}
		return entry;
	}

	/**
	 * @return a new, started entry
	 */
	public MetricsEntry startEntry(String actionName) {
		MetricsEntry entry = addEntry(actionName);
		entry.actionStart();
		return entry;
	}

	/**
	 * @return one line per entry in the order they were added, then the time since the handler was made
	 */
	public String getMultilineOverview() {
		StringBuilder sb = new StringBuilder();
		synchronized (entries) {
			for (MetricsEntry entry : entries) {
				sb.append(entry).append('\n');
			}
		}
		sb.append("total: ").append(System.currentTimeMillis() - created).append(" ms");
		return sb.toString();
	}
}
