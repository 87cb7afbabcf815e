/*
 * Stand-in for HP's RUC library class com.hp.ruc.metrics.MetricsEntry (not available):
 * the timing of one action within a MetricsHandler.
 */
package com.hp.ruc.metrics;

/**
 * Times one named action: from actionStart() to actionDone().
 */
public class MetricsEntry {

	private String actionName;
	private long startNanos = -1;
	private long doneNanos = -1;

	MetricsEntry(String actionName) {
		this.actionName = actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Starts (or starts again) the timing.
	 */
	public void actionStart() {
		startNanos = System.nanoTime();
		doneNanos = -1;
	}

	/**
	 * Ends the timing.
	 */
	public void actionDone() {
		doneNanos = System.nanoTime();
	}

	/**
	 * @return "name: N ms", or the state if not started or not done
	 */
	@Override
	public String toString() {
		if (startNanos < 0) {
			return actionName + ": not started";
		}
		long end = doneNanos < 0 ? System.nanoTime() : doneNanos;
		return actionName + (doneNanos < 0 ? ": running for " : ": ") + String.format("%.3f ms", (end - startNanos) / 1e6);
	}
}
