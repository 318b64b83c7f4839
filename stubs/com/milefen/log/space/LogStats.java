// Stand-in for the log space: counts of what the log space holds.
package com.milefen.log.space;

public class LogStats {
	public int watches;
	public int files;
	public long bytes;
	public int fieldSets;
	public int requests;
	public int liveEvents;
}
