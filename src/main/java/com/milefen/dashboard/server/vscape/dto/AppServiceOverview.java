package com.milefen.dashboard.server.vscape.dto;

public class AppServiceOverview {

	public AppServiceOverview() {}
}
