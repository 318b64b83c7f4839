// Stand-in for the log space: a search or replay over the watched files.
package com.milefen.log.space;

import com.milefen.admin.User;
import com.milefen.log.search.Query;

import java.util.List;

public class LogRequest {
	String subscriber;
	List<Query> queries;
	String fileFilter;
	long startTimeMs;
	long endTimeMs;
	String fileExcludes;
	String fileIncludes;
	boolean streaming;
	boolean search;
	boolean summaryRequired;
	boolean cancelled;
	long expiresAt = System.currentTimeMillis() + 30 * 60 * 1000;
	Replay replay;
	User user;

	public LogRequest(String subscriber, List<Query> queries, String fileFilter, long startTimeMs, long endTimeMs, String fileExcludes, String fileIncludes) {
		this.subscriber = subscriber;
		this.queries = queries;
		this.fileFilter = fileFilter;
		this.startTimeMs = startTimeMs;
		this.endTimeMs = endTimeMs;
		this.fileExcludes = fileExcludes;
		this.fileIncludes = fileIncludes;
	}
	public long expiresAt() {
		return expiresAt;
	}
	public boolean isStreaming() {
		return streaming;
	}
	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}
	public void setReplay(Replay replay) {
		this.replay = replay;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public List<Query> queries() {
		return queries;
	}
	public void cancel() {
		cancelled = true;
	}
	public void setSummaryRequired(boolean summaryRequired) {
		this.summaryRequired = summaryRequired;
	}
	public long getStartTimeMs() {
		return startTimeMs;
	}
	public long getEndTimeMs() {
		return endTimeMs;
	}
	public void setSearch(boolean search) {
		this.search = search;
	}
	public boolean isVerbose() {
		return false;
	}
}
