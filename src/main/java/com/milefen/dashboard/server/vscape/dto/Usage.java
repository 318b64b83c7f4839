/*
 * Resource hours one application used between two times, given as epoch milliseconds and stored as
 * Dates.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.Date;

public class Usage {
	public String app;
	public Date from;
	public Date to;
	public double resourceHours;

	public Usage() {}

	public Usage(String app, long from, long to, double resourceHours) {
		this.app = app;
		this.from = new Date(from);
		this.to = new Date(to);
		this.resourceHours = resourceHours;
	}
}
