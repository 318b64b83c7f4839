package com.milefen.dashboard.server.vscape.dto;

public class AppName {

	public AppName() {}
}
