package com.milefen.dashboard.server.vscape.dto;

import java.util.Map;

public class ResourceSummary {
	public String resourceId;
	public String hostName;
	public String activeBundleId;
	public double cpuLoad;
	public String userField;
	public String userValue;

	public ResourceSummary() {}

	/**
	 * Takes the resource's properties; userValue is the property the user field names, "" when it
	 * has none.
	 */
	public ResourceSummary(Map<String, Object> properties, String userField) {
		this.resourceId = (String) properties.get("resourceId");
		this.hostName = (String) properties.get("hostName");
		this.activeBundleId = (String) properties.get("activeBundleId");
		this.cpuLoad = (Double) properties.get("cpuLoad");
		this.userField = userField;
		this.userValue = String.valueOf(properties.getOrDefault(userField, ""));
	}
}
