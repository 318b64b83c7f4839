// Stand-in for the log space's search: the count of lines of one query in a span of time, or a request's summary of field values.
package com.milefen.log.search;

import java.util.Map;

public class Bucket {
	public long start;
	public long end;
	public int hits;
	public String subscriber;
	public Map<String, Map<String, Integer>> summary;

	public Bucket(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
