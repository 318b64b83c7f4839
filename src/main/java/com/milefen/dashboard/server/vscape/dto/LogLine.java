/*
 * One raw log line with its line number and a timestamp in epoch milliseconds.
 */
package com.milefen.dashboard.server.vscape.dto;

public class LogLine {
	public int line;
	public long timeMs;
	public String text;

	public LogLine() {}

	public LogLine(int line, long timeMs, String text) {
		this.line = line;
		this.timeMs = timeMs;
		this.text = text;
	}
}
