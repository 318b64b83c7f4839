package com.milefen.dashboard.server.vscape.dto;

public class MetricText {

	public MetricText() {}
}
