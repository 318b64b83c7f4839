package com.milefen.dashboard.server.vscape.dto;

public class LogLine {

	public LogLine() {}
}
