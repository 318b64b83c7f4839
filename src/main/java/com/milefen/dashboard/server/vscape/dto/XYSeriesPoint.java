/*
 * One time series point, with epoch milliseconds wrapped as a Date and a breach flag set by the
 * caller.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.Date;

public class XYSeriesPoint {
	public Date time;
	public double value;
	public boolean breach;

	public XYSeriesPoint() {}

	public XYSeriesPoint(long time, double value, boolean breach) {
		this.time = new Date(time);
		this.value = value;
		this.breach = breach;
	}
}
