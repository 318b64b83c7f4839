package com.milefen.dashboard.server.vscape.dto;

import java.util.Map;

public class ResourceSummary {
	public String resourceId;
	public String hostName;
	public String userField;
	public String userValue;

	public ResourceSummary() {}

	/** userValue is the property the user field names, "" when there is none. */
	public ResourceSummary(Map<String, Object> properties, String userField) {
		this.resourceId = (String) properties.get("resourceId");
		this.hostName = (String) properties.get("hostName");
		this.userField = userField;
		this.userValue = String.valueOf(properties.getOrDefault(userField, ""));
	}
}
