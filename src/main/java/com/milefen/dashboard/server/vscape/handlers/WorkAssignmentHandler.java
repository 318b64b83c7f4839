/*
 * Declares the queries a work assignment source offers: allocation counts at a given time, overall
 * or by name, per-app and per-service count points, and lookup of assignments by owner or id.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.plot.XYPoint;
import com.milefen.vso.work.WorkAssignment;

import java.util.List;

public interface WorkAssignmentHandler {

	public int getTotalAllocCountAtTime(long currtime);
	
	public long getTotalAllocCountAtTime(String name, long currtime);

	public XYPoint getServiceCountAtTime(String appName, String serviceName, long currtime);
	
	public XYPoint getAppAllocCountAtTime(String appName, long currtime);

	public List<WorkAssignment> getWork(String workOwner);
	
	public WorkAssignment getWorkAssignmentForId(String assignmentId);

}
