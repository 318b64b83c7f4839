package com.milefen.dashboard.server.vscape.dto;

public class HostAndSource {

	public HostAndSource() {}
}
