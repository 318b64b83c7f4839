// Stand-in for the grid's monitor: the metrics one service published, as "name=value,..." text.
package com.milefen.vso.monitor;

public class Metrics {
	String bundle;
	String ownerId;
	String metrics;

	public Metrics(String bundle, String ownerId, String metrics) {
		this.bundle = bundle;
		this.ownerId = ownerId;
		this.metrics = metrics;
	}
	public String getBundle() {
		return bundle;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public String getMetrics() {
		return metrics;
	}
}
