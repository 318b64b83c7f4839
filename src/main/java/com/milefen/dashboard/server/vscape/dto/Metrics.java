package com.milefen.dashboard.server.vscape.dto;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

public class Metrics {
	public String ownerId;
	public String metrics;
	public Date time;

	public Metrics() {}

	/**
	 * time stays null here.
	 */
	public Metrics(com.milefen.vso.monitor.Metrics metrics) {
		this.ownerId = metrics.getOwnerId();
		this.metrics = metrics.getMetrics();
	}

	/** A copy at the time given holding only the metrics named, all when none are. */
	public Metrics(Metrics metrics, long time, String[] names) {
		this.ownerId = metrics.ownerId;
		this.time = new Date(time);
		// Entries are name=value pairs split on commas: "cpu=3,mem=7" with names {"mem"} gives
		// "mem=7".
		this.metrics = Arrays.stream(metrics.metrics.split(",")).filter(m -> names == null || names.length == 0 || Arrays.asList(names).contains(m.split("=")[0])).collect(Collectors.joining(","));
	}
}
