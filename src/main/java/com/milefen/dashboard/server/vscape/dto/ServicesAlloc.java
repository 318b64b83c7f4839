package com.milefen.dashboard.server.vscape.dto;

public class ServicesAlloc {

	public ServicesAlloc() {}
}
