// Stand-in for the grid's monitor: what a metrics listener receives.
package com.milefen.vso.monitor;

public interface MetricListener {
	void handle(Metrics metrics);
	String getId();
}
