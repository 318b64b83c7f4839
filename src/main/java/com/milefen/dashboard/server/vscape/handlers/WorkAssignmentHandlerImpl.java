/*
 * Answers allocation questions by scanning the deployment service's work assignments on every
 * call. The counting methods share one filter on time and on optional application, service and
 * resource. getWork and getResourceHours read the same list.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.plot.XYPoint;
import com.milefen.vso.deploy.DeploymentService;
import com.milefen.vso.work.WorkAssignment;

import java.util.List;
import java.util.stream.Collectors;

/** Answers from the deployment service's work assignments; a null name matches any. */
public class WorkAssignmentHandlerImpl implements WorkAssignmentHandler {
	private final DeploymentService deployment;

	public WorkAssignmentHandlerImpl(DeploymentService deployment) {
		this.deployment = deployment;
	}

	/**
	 * An assignment counts at a time if it began at or before that time and had not ended by it; a
	 * `to` of 0 means still open. Work from 100 to 200 counts at 100 and 199 but not at 200.
	 */
	private long count(String app, String service, String resourceId, long time) {
		return deployment.work.stream().filter(w -> w.from <= time && (w.to == 0 || w.to > time) && (app == null || app.equals(w.bundleId))
				&& (service == null || service.equals(w.serviceName)) && (resourceId == null || resourceId.equals(w.resourceId))).count();
	}
	public int getTotalAllocCountAtTime(long currtime) {
		return (int) count(null, null, null, currtime);
	}
	/**
	 * Here the name is matched against the resource id.
	 */
	public long getTotalAllocCountAtTime(String name, long currtime) {
		return count(null, null, name, currtime);
	}
	public XYPoint getServiceCountAtTime(String appName, String serviceName, long currtime) {
		return new XYPoint(currtime, count(appName, serviceName, null, currtime));
	}
	public XYPoint getAppAllocCountAtTime(String appName, long currtime) {
		return new XYPoint(currtime, count(appName, null, null, currtime));
	}
	/** The work of the application that runs or is suspended now. */
	public List<WorkAssignment> getWork(String workOwner) {
		return deployment.work.stream().filter(w -> w.to == 0 && (workOwner == null || workOwner.equals(w.bundleId))).collect(Collectors.toList());
	}
	public WorkAssignment getWorkAssignmentForId(String assignmentId) {
		return deployment.find(assignmentId);
	}
	public double getResourceHours(String app, long from, long to) {
		// Open assignments are measured up to now.
		long now = System.currentTimeMillis();
		// Clips each assignment to the range asked for, counts a negative overlap as 0, and
		// divides the milliseconds by 3,600,000. Work from 0 to 5,400,000 over a query of
		// 1,800,000 to 7,200,000 gives 3,600,000 ms, which is 1.0 hours.
		return deployment.work.stream().filter(w -> w.bundleId.equals(app)).mapToLong(w -> Math.max(0, Math.min(to, w.to == 0 ? now : w.to) - Math.max(from, w.from))).sum() / 3600000.0;
	}
}
