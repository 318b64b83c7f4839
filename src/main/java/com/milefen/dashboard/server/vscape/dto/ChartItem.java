/*
 * One point of a named chart series; the constructor takes epoch milliseconds and wraps them in a
 * Date.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.Date;

public class ChartItem {
	public String series;
	public Date time;
	public double value;

	public ChartItem() {}

	public ChartItem(String series, long time, double value) {
		this.series = series;
		this.time = new Date(time);
		this.value = value;
	}
}
