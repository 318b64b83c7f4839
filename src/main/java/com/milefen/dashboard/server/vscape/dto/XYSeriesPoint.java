package com.milefen.dashboard.server.vscape.dto;

public class XYSeriesPoint {

	public XYSeriesPoint() {}
}
