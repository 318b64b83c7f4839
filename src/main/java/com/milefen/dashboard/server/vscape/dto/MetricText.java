/*
 * Pairs one owner's metrics text with the time passed in as epoch milliseconds.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.Date;

public class MetricText {
	public Date time;
	public String ownerId;
	public String text;

	public MetricText() {}

	public MetricText(long time, Metrics metrics) {
		this.time = new Date(time);
		this.ownerId = metrics.ownerId;
		this.text = metrics.metrics;
	}
}
