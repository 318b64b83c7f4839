// Stand-in for the log space's search: the count of lines of one query in a span of time.
package com.milefen.log.search;

import java.io.Serializable;

public class Bucket implements Serializable {
	private static final long serialVersionUID = 1L;
	public long start;
	public long end;
	public int hits;

	public Bucket() {
	}
}
