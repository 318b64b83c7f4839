package com.milefen.dashboard.server.vscape.dto;

public class Usage {

	public Usage() {}
}
