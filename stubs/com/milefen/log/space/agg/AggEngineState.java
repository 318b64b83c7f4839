// Stand-in for the log aggregation space: a AggEngineState as the client reads it.
package com.milefen.log.space.agg;

import java.io.Serializable;

public class AggEngineState implements Serializable {
	private static final long serialVersionUID = 1L;

	public AggEngineState() {
	}
}
