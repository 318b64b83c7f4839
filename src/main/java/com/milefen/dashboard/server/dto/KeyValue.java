/*
 * Carries one key of a field with its count, the count as formatted text, and a percent.
 */
package com.milefen.dashboard.server.dto;

import java.text.NumberFormat;

public class KeyValue {
	public String field;
	public String key;
	public int value;
	public String valueString;
	public int percent;
	
	public KeyValue() {}
	
	public KeyValue(String field, String key, int value, int percent) {
		this.field = field;
		this.key = key;
		this.value = value;
		// Uses default-locale integer grouping, e.g. 12345 becomes "12,345" in an English locale.
		this.valueString = NumberFormat.getIntegerInstance().format(value);
		this.percent = percent;
	}
	public String toString() {
		return String.format("%s.%s", key, value);
	}

}
