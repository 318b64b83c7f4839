// Stand-in for the grid's resource space: what a resource request listener receives.
package com.milefen.vso.resource;

public interface RequestEventListener {
	void requested(String requestId, String owner, String ownerLabel, String template, int priority, int count);
	String getId();
}
