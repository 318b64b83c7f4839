package com.milefen.dashboard.server.vscape.dto;

public class InvokeResult {

	public InvokeResult() {}
}
