/*
 * A saved log search with its owner, filters, palette, replay period and variables, passed between
 * the dashboard service and its clients.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.util.List;

public class Search {
	public String name;
	public String title;
	public String owner;
	public List<String> filters;
	public String fileFilter;
	public List<Integer> palette;
	public int replayPeriod;
	public String variables;

	/**
	 * Leaves every field null or zero; the tests show the service refuses such a search when
	 * saving it.
	 */
	public Search() {}

	public Search(String name, String title, String owner, List<String> filters, String fileFilter, List<Integer> palette, int replayPeriod, String variables) {
		this.name = name;
		this.title = title;
		this.owner = owner;
		this.filters = filters;
		this.fileFilter = fileFilter;
		this.palette = palette;
		this.replayPeriod = replayPeriod;
		this.variables = variables;
	}
}
