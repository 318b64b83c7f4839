// Stand-in for the grid's settings: how often resource listeners register, in seconds.
package com.milefen.vso;

public class VSOProperties {
	public static int getResourceListenerRegInterval() {
		return 120;
	}
}
