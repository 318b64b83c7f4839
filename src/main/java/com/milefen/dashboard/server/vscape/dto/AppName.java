/*
 * Summarizes one application for the dashboard, with its status worked out from its work
 * assignments.
 */
package com.milefen.dashboard.server.vscape.dto;

import com.milefen.vso.work.WorkAssignment;

import java.util.List;

public class AppName {
	public String name;
	public String status;
	public int services;
	public int running;

	public AppName() {}

	/** Takes the application's running and suspended work. */
	public AppName(String name, int services, List<WorkAssignment> work) {
		this.name = name;
		this.services = services;
		this.running = (int) work.stream().filter(w -> w.state.equals("RUNNING")).count();
		// RUNNING if any assignment runs, SUSPENDED if there are assignments but none runs,
		// STOPPED if there are none. For example, three assignments with none RUNNING give
		// SUSPENDED.
		this.status = running > 0 ? "RUNNING" : work.size() > 0 ? "SUSPENDED" : "STOPPED";
	}
}
