/*
 * Adds deployment time and resource counts to the application summary, so status and running come
 * from the same work list.
 */
package com.milefen.dashboard.server.vscape.dto;

import com.milefen.vso.work.WorkAssignment;

import java.util.Date;
import java.util.List;

public class AppRuntimeOverview extends AppName {
	public Date deployed;
	public long resources;
	public long allocated;

	public AppRuntimeOverview() {}

	public AppRuntimeOverview(String name, int services, List<WorkAssignment> work, long deployed, long resources, long allocated) {
		super(name, services, work);
		// The deployment time arrives as epoch milliseconds and is wrapped in a Date for the
		// client.
		this.deployed = new Date(deployed);
		this.resources = resources;
		this.allocated = allocated;
	}
}
