// Stand-in for the grid's resource space: a resource allocated to an owner.
package com.milefen.vso.resource;

public class Allocation {
	public String id;
	public String resourceId;
	String ownerId;
	int priority;

	public Allocation(String id, String resourceId, String ownerId, int priority) {
		this.id = id;
		this.resourceId = resourceId;
		this.ownerId = ownerId;
		this.priority = priority;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public int getPriority() {
		return priority;
	}
}
