/*
 * Holds a bookmarked query with its owner, time and filter strings as public fields.
 */
package com.milefen.dashboard.server;

import java.util.Date;

public class BookMark {
	public String name;
	public String query;
	public String username;
	public Date time;
	public String type;
	public String period;
	public String relOrTime;
	public String collapse;

	public BookMark() {}
}
