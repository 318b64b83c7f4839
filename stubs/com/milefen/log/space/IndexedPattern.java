// Stand-in for the log space: a pattern the log space keeps an index for.
package com.milefen.log.space;

import java.io.Serializable;

public class IndexedPattern implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pattern;

	public IndexedPattern() {
	}
}
