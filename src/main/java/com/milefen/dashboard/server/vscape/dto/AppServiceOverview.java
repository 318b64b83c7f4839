/*
 * Turns one work assignment into the fields that a dashboard row shows for a service.
 */
package com.milefen.dashboard.server.vscape.dto;

import com.milefen.vso.work.WorkAssignment;

public class AppServiceOverview {
	public String id;
	public String app;
	public String service;
	public String resourceId;
	public String state;
	public String script;

	public AppServiceOverview() {}

	public AppServiceOverview(WorkAssignment work) {
		this.id = work.id;
		// The assignment's bundleId is used as the application name.
		this.app = work.bundleId;
		this.service = work.serviceName;
		this.resourceId = work.resourceId;
		this.state = work.state;
		this.script = work.script;
	}
}
