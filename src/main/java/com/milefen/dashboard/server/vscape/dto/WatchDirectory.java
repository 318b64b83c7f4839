package com.milefen.dashboard.server.vscape.dto;

public class WatchDirectory {

	public WatchDirectory() {}
}
