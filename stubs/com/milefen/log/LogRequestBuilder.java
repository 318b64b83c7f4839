// Stand-in for the log space's request builder: each filter becomes one Query, its position in the list its sourcePosition.
package com.milefen.log;

import com.milefen.log.search.Query;
import com.milefen.log.space.LogRequest;

import java.util.ArrayList;
import java.util.List;

public class LogRequestBuilder {
	public LogRequest getLogRequest(String subscriber, List<String> filters, String variables, String fileFilter, long from, long to, String fileExcludes, String fileIncludes) {
		List<Query> queries = new ArrayList<Query>();
		for (int i = 0; i < filters.size(); i++) queries.add(new Query(i, filters.get(i)));
		return new LogRequest(subscriber, queries, fileFilter, from, to, fileExcludes, fileIncludes);
	}
}
