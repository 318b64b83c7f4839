/*
 * Records whether a search term has an indexed pattern: a null pattern gives isIndexed false and
 * an empty indexedExpr, otherwise the pattern's text.
 */
package com.milefen.dashboard.server.dto;

import com.milefen.log.space.IndexedPattern;

public class IndexStatus {

	public String term;
	public boolean isIndexed;
	public String indexedExpr;
	
	public IndexStatus() {}
	public IndexStatus(String term, IndexedPattern patternFromTerm) {
		this.term = term;
		this.isIndexed = patternFromTerm != null;
		this.indexedExpr = isIndexed ? patternFromTerm.pattern : "";
	}

}
