// Stand-in for the log space: what a live event listener receives.
package com.milefen.log.space;

public interface LogEventListener {
	void handle(LogEvent logEvent);
	String getId();
}
