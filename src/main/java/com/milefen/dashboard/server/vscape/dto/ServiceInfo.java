/*
 * Has the same fields as the service overview, filled from one work assignment.
 */
package com.milefen.dashboard.server.vscape.dto;

import com.milefen.vso.work.WorkAssignment;

public class ServiceInfo extends AppServiceOverview {

	public ServiceInfo() {}

	public ServiceInfo(WorkAssignment work) {
		super(work);
	}
}
