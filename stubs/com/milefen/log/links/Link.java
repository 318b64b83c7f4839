// Stand-in for the log space's links: a field value that a link's expression matches becomes the link.
package com.milefen.log.links;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {
	public String name;
	public String tag;
	public String expression;
	public int exprGroup;
	public int paramGroup;

	public String merge(List<Link> links, String value) {
		for (Link link : links) {
			Matcher matcher = Pattern.compile(link.expression).matcher(value);
			if (matcher.find()) return value.substring(0, matcher.start(link.exprGroup)) + String.format("<a href=\"event:%s|%s|%s\">%s</a>", link.tag, link.name, matcher.group(link.paramGroup), matcher.group(link.exprGroup)) + value.substring(matcher.end(link.exprGroup));
		}
		return value;
	}
}
