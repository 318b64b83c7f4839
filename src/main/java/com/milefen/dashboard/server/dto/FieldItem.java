/*
 * Carries one field of a search result to the dashboard client, with its display flags and most
 * frequent values.
 */
package com.milefen.dashboard.server.dto;

import com.milefen.log.fields.FieldSet;

import java.util.ArrayList;
import java.util.List;

public class FieldItem {
	public String name;
	public String type;
	public String funct;
	public String description;
	public boolean summary;
	public boolean visible;
	public List<KeyValue> values = new ArrayList<KeyValue>();

	public FieldItem() {}

	/**
	 * Copies the name, function and description of the field set's field; summary and visible stay
	 * false, and values starts as an empty list.
	 */
	public FieldItem(FieldSet.Field field, String type) {
		this.name = field.name;
		this.type = type;
		this.funct = field.funct;
		this.description = field.description;
	}
}
