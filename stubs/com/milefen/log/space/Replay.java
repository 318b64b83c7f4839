// Stand-in for the log space: how many events a request sends back, and from which end.
package com.milefen.log.space;

import java.io.Serializable;

public class Replay implements Serializable {
	private static final long serialVersionUID = 1L;
	public ReplayType type;
	public int limit;
	public int batchSize;

	public Replay(ReplayType type, int limit) {
		this(type, limit, limit);
	}
	public Replay(ReplayType type, int limit, int batchSize) {
		this.type = type;
		this.limit = limit;
		this.batchSize = batchSize;
	}
}
