// Stand-in for the log space: the saved log filters that new lines must pass to go out as live events.
package com.milefen.log.space;

import java.util.stream.Stream;

public class LogFilters {
	public String[] includes = {};
	public String[] excludes = {};

	public boolean passes(String line) {
		return (includes.length == 0 || Stream.of(includes).anyMatch(line::contains)) && Stream.of(excludes).noneMatch(line::contains);
	}
}
