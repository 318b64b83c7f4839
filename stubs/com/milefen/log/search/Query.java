// Stand-in for the log space's search: one filter of a request.
package com.milefen.log.search;

import java.io.Serializable;

public class Query implements Serializable {
	private static final long serialVersionUID = 1L;
	int sourcePosition;
	int groupId;
	boolean groupBy;

	public Query(int sourcePosition, int groupId, boolean groupBy) {
		this.sourcePosition = sourcePosition;
		this.groupId = groupId;
		this.groupBy = groupBy;
	}
	public int sourcePosition() {
		return sourcePosition;
	}
	public int groupId() {
		return groupId;
	}
	public boolean isGroupBy() {
		return groupBy;
	}
}
