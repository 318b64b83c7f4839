// Stand-in for the log space: a pattern the log space keeps an index for.
package com.milefen.log.space;

public class IndexedPattern {
	public String pattern;
	public String fileMask;
	public String excludes;

	public IndexedPattern(String pattern, String fileMask, String excludes) {
		this.pattern = pattern;
		this.fileMask = fileMask;
		this.excludes = excludes;
	}
}
