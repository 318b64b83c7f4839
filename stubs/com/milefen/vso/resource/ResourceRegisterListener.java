// Stand-in for the grid's resource space: what a resource registration listener receives.
package com.milefen.vso.resource;

import com.milefen.vso.agent.ResourceProfile;

public interface ResourceRegisterListener {
	void register(String resourceId, ResourceProfile resourceProfile);
	void unregister(String resourceId, ResourceProfile resourceProfile);
	String getId();
}
