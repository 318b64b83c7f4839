/*
 * An invocation result as text plus a success flag; a null result becomes the text "null".
 */
package com.milefen.dashboard.server.vscape.dto;

public class InvokeResult {
	public String result;
	public boolean ok;

	public InvokeResult() {}

	public InvokeResult(Object result, boolean ok) {
		this.result = String.valueOf(result);
		this.ok = ok;
	}
}
