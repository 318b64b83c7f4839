package com.milefen.dashboard.server.vscape.dto;

/**
 * A line of a file as the file explorer shows it.
 */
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
