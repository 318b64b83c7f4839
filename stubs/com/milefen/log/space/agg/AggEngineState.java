// Stand-in for the log aggregation space: an aggregation engine as the client reads it.
package com.milefen.log.space.agg;

import java.util.Date;

public class AggEngineState {
	public String host;
	public String criteria;
	public String group;
	public Date started = new Date();

	public AggEngineState(String host, String criteria, String group) {
		this.host = host;
		this.criteria = criteria;
		this.group = group;
	}
}
