package com.milefen.dashboard.server.vscape.dto;

public class ServiceInfo {

	public ServiceInfo() {}
}
