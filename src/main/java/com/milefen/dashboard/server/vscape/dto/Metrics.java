package com.milefen.dashboard.server.vscape.dto;

/**
 * The metrics one service published, as the client reads them.
 */
public class Metrics {
	public String bundle;
	public String ownerId;
	public String metrics;

	public Metrics() {}

	public Metrics(com.milefen.vso.monitor.Metrics metrics) {
		this.bundle = metrics.getBundle();
		this.ownerId = metrics.getOwnerId();
		this.metrics = metrics.getMetrics();
	}
}
