// Stand-in for the grid's resource space: what an allocation listener receives.
package com.milefen.vso.resource;

import java.util.List;

public interface AllocListener {
	void add(String requestId, List<String> resourceIds, String owner, int priority);
	void take(String requestId, String owner, List<String> resourceIds);
	void pending(String requestId, List<String> resourceIds, String owner, int priority);
	void satisfied(String requestId, String owner, List<String> resourceIds);
	List<String> release(String requestId, List<String> resourceIds, int releaseCount);
	String getId();
}
