// Stand-in for the log space: a line of a watched file, as live events and searches carry it.
package com.milefen.log.space;

import com.milefen.log.search.ReplayEvent;

import java.io.File;

public class LogEvent extends ReplayEvent {
	public LogEvent(long time, String hostname, File file, int lineNumber, String fieldSetId, String rawData) {
		super(time, hostname, file, lineNumber, fieldSetId, rawData);
	}
}
