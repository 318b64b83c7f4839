/*
 * Takes the resource id, the host name and one property chosen by the user out of a resource's
 * property map.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.Map;

public class ResourceSummary {
	public String resourceId;
	public String hostName;
	public String userValue;

	public ResourceSummary() {}

	public ResourceSummary(Map<String, Object> properties, String userField) {
		this.resourceId = (String) properties.get("resourceId");
		this.hostName = (String) properties.get("hostName");
		// A missing user field gives an empty string; a key that is present with a null value
		// gives "null".
		this.userValue = String.valueOf(properties.getOrDefault(userField, ""));
	}
}
