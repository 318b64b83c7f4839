// Stand-in for the log space: a LogStats as the client reads it.
package com.milefen.log.space;

import java.io.Serializable;

public class LogStats implements Serializable {
	private static final long serialVersionUID = 1L;

	public LogStats() {
	}
}
