/*
 * A named group of resources defined by a selector, with a description and a resource count
 * supplied by the caller.
 */
package com.milefen.dashboard.server.vscape.dto;

public class ResourceGroup {
	public String name;
	public String selector;
	public String description;
	public int resourceCount;

	public ResourceGroup() {}

	public ResourceGroup(String name, String selector, String description, int resourceCount) {
		this.name = name;
		this.selector = selector;
		this.description = description;
		this.resourceCount = resourceCount;
	}
}
