// Stand-in for the log space's links: a field value that a link's expression matches becomes the link.
package com.milefen.log.links;

import java.io.Serializable;
import java.util.List;

public class Link implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String expression;

	public String merge(List<Link> links, String value) {
		return value;
	}
}
