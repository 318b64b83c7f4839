// Stand-in for the log space: the saved log filters that new lines must pass to go out as live events.
package com.milefen.log.space;

public class LogFilters {
	public String[] includes = {};
	public String[] excludes = {};

	/** A line passes when it holds one of the includes (or there are none) and none of the excludes. */
	public boolean passes(String line) {
		boolean included = includes.length == 0;
		for (String include : includes) included |= line.contains(include);
		for (String exclude : excludes) included &= !line.contains(exclude);
		return included;
	}
}
