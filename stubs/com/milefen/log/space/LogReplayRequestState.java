// Stand-in for the log space: a LogReplayRequestState as the client reads it.
package com.milefen.log.space;

import java.io.Serializable;

public class LogReplayRequestState implements Serializable {
	private static final long serialVersionUID = 1L;

	public LogReplayRequestState() {
	}
}
