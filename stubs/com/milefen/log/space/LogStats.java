// Stand-in for the log space: counts of what the log space holds.
package com.milefen.log.space;

import java.io.Serializable;

public class LogStats implements Serializable {
	private static final long serialVersionUID = 1L;
	public int watches;
	public int files;
	public long bytes;
	public int fieldSets;
	public int requests;
	public int liveEvents;

	public LogStats() {
	}
}
