// Stand-in for the log space: the state of a search or replay the log space holds.
package com.milefen.log.space;

import java.io.Serializable;

public class LogReplayRequestState implements Serializable {
	private static final long serialVersionUID = 1L;
	public String subscriber;
	public String user;
	public long fromMs;
	public long toMs;
	public boolean search;

	public LogReplayRequestState() {
	}
	LogReplayRequestState(LogRequest request) {
		subscriber = request.subscriber;
		user = request.user == null ? null : request.user.username;
		fromMs = request.startTimeMs;
		toMs = request.endTimeMs;
		search = request.search;
	}
}
