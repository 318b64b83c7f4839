package com.milefen.dashboard.server.vscape.dto;

public class ResourceSummary {

	public ResourceSummary() {}
}
