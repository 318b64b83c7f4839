// Stand-in for the log space: a LogFilters as the client reads it.
package com.milefen.log.space;

import java.io.Serializable;

public class LogFilters implements Serializable {
	private static final long serialVersionUID = 1L;

	public LogFilters() {
	}
}
