/*
 * A chart point whose value is a service's allocation count at one time.
 */
package com.milefen.dashboard.server.vscape.dto;

public class ServicesAlloc extends ChartItem {

	public ServicesAlloc() {}

	public ServicesAlloc(String service, long time, long count) {
		super(service, time, count);
	}
}
