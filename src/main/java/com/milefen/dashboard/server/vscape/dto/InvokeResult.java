package com.milefen.dashboard.server.vscape.dto;

public class InvokeResult {
	public String method;
	public String result;
	public boolean ok;

	public InvokeResult() {}

	public InvokeResult(String method, Object result, boolean ok) {
		this.method = method;
		this.result = String.valueOf(result);
		this.ok = ok;
	}
}
