package com.milefen.dashboard.server.vscape.dto;

public class ChartItem {

	public ChartItem() {}
}
