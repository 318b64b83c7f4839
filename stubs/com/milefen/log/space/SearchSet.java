// Stand-in for the log space: a SearchSet (a dashboard of saved searches) as the client reads it.
package com.milefen.log.space;

import java.util.List;

public class SearchSet {
	public String name;
	public String owner;
	public List<String> searches;
	public int durationHours;
	public int columns;

	public SearchSet() {
	}
}
