// Stand-in for the grid's work assignment: one service's work allocated to a resource; it is tracked but runs no process.
package com.milefen.vso.work;

import com.milefen.vso.resource.Allocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkAssignment {
	public final String id;
	public final String bundleId;
	public final String serviceName;
	public final String resourceId;
	public final Allocation allocation;
	public String state = "RUNNING";
	public String script;
	public final long from = System.currentTimeMillis();
	/** When the work ended, 0 while it runs or is suspended. */
	public long to;

	public WorkAssignment(String bundleId, String serviceName, String script, Allocation allocation) {
		this.id = allocation.getOwnerId();
		this.bundleId = bundleId;
		this.serviceName = serviceName;
		this.resourceId = allocation.resourceId;
		this.script = script;
		this.allocation = allocation;
	}
	public Map<String, Object> getProperties() {
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		properties.put("id", id);
		properties.put("app", bundleId);
		properties.put("service", serviceName);
		properties.put("resourceId", resourceId);
		properties.put("state", state);
		properties.put("script", script);
		return properties;
	}
}
