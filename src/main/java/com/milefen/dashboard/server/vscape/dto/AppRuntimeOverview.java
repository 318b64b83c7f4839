package com.milefen.dashboard.server.vscape.dto;

public class AppRuntimeOverview {

	public AppRuntimeOverview() {}
}
