// Stand-in for the log space's search: one filter of a request; before "|" its criteria, after it its analytic functions.
package com.milefen.log.search;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Query {
	private static final Pattern TYPE = Pattern.compile("type='([^']*)'");
	int sourcePosition;
	int groupId;
	boolean groupBy;
	String type;
	List<String[]> alternatives;

	/** "*" matches every line, words must all be present, "A OR B" matches either, type='x' keeps lines of field set x. */
	public Query(int sourcePosition, String filter) {
		this.sourcePosition = sourcePosition;
		int bar = filter.indexOf('|');
		String criteria = bar < 0 ? filter : filter.substring(0, bar);
		groupBy = bar >= 0 && filter.indexOf("by(", bar) > 0;
		Matcher matcher = TYPE.matcher(criteria);
		if (matcher.find()) type = matcher.group(1);
		alternatives = Stream.of(matcher.replaceAll("").split("\\s+OR\\s+")).map(alternative -> alternative.replace("*", "").trim().split("\\s+")).toList();
	}
	public boolean matches(String line, String fieldSetId) {
		return (type == null || type.equals(fieldSetId)) && alternatives.stream().anyMatch(words -> Stream.of(words).allMatch(line::contains));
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
