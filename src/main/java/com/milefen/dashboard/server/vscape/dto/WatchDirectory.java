/*
 * Settings for one watched log directory, identified by id: which files to pick, how to read their
 * times and rolls, on which hosts, and how many days to keep them.
 */
package com.milefen.dashboard.server.vscape.dto;

public class WatchDirectory {
	public String id;
	public String tags;
	public String dir;
	public String pattern;
	public String timeFormat;
	public boolean recurse;
	public String rollFormat;
	public String rollClass;
	public String hosts;
	public int maxAgeDays;
	public boolean isDW;
	public String breakRule;

	public WatchDirectory() {}

	/**
	 * Every setting is passed by position in field order, so two swapped string arguments still
	 * compile but land in the wrong fields.
	 */
	public WatchDirectory(String id, String tags, String dir, String pattern, String timeFormat, boolean recurse, String rollFormat, String rollClass, String hosts, int maxAgeDays, boolean isDW, String breakRule) {
		this.id = id;
		this.tags = tags;
		this.dir = dir;
		this.pattern = pattern;
		this.timeFormat = timeFormat;
		this.recurse = recurse;
		this.rollFormat = rollFormat;
		this.rollClass = rollClass;
		this.hosts = hosts;
		this.maxAgeDays = maxAgeDays;
		this.isDW = isDW;
		this.breakRule = breakRule;
	}
}
