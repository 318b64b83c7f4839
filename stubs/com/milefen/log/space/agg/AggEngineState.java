// Stand-in for the log aggregation space: an aggregation engine as the client reads it.
package com.milefen.log.space.agg;

import java.io.Serializable;
import java.util.Date;

public class AggEngineState implements Serializable {
	private static final long serialVersionUID = 1L;
	public String host;
	public String criteria;
	public String group;
	public String state;
	public Date started;

	public AggEngineState() {
	}
	public AggEngineState(String host, String criteria, String group) {
		this.host = host;
		this.criteria = criteria;
		this.group = group;
		this.state = "RUNNING";
		this.started = new Date();
	}
}
