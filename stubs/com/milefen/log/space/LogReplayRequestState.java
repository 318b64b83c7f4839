// Stand-in for the log space: the state of a search or replay the log space holds.
package com.milefen.log.space;

public class LogReplayRequestState {
	public String subscriber;
	public String user;
	public long fromMs;
	public long toMs;
	public boolean search;

	LogReplayRequestState(LogRequest request) {
		subscriber = request.subscriber;
		user = request.user.username;
		fromMs = request.startTimeMs;
		toMs = request.endTimeMs;
		search = request.search;
	}
}
