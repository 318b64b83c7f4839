package com.milefen.dashboard.server.vscape.dto;

public class ResourceGroup {

	public ResourceGroup() {}
}
