// Stand-in for the grid's resource space: this host is the one resource; allocations and listeners are kept in memory.
package com.milefen.vso.resource;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.agent.ResourceProfile;
import com.milefen.vso.lookup.LookupSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceSpace {
	private static final ResourceSpace SPACE = new ResourceSpace();
	final Map<String, ResourceProfile> resources = new ConcurrentHashMap<String, ResourceProfile>();
	final Map<String, Allocation> allocations = new ConcurrentHashMap<String, Allocation>();
	final Map<String, AllocListener> allocListeners = new ConcurrentHashMap<String, AllocListener>();
	final Map<String, ResourceRegisterListener> registerListeners = new ConcurrentHashMap<String, ResourceRegisterListener>();
	final Map<String, RequestEventListener> requestListeners = new ConcurrentHashMap<String, RequestEventListener>();

	ResourceSpace() {
		ResourceProfile thisHost = new ResourceProfile();
		thisHost.oneOffUpdate();
		thisHost.updateValues();
		resources.put(thisHost.getResourceId(), thisHost);
	}
	public static ResourceSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public String[] getAllocIdsForQuery(String query) {
		return allocations.keySet().toArray(new String[0]);
	}
	public List<Allocation> getAllocsForQuery(String query) {
		List<Allocation> result = new ArrayList<Allocation>();
		for (Allocation allocation : allocations.values()) {
			if (query.equals("id equals " + allocation.id)) result.add(allocation);
		}
		return result;
	}
	public void registerAllocListener(AllocListener listener, String listenerId, String name) {
		allocListeners.put(listenerId, listener);
	}
	public void unregisterAllocListener(String listenerId) {
		allocListeners.remove(listenerId);
	}
	public List<String> findResourceIdsBy(String query) {
		return new ArrayList<String>(resources.keySet());
	}
	public ResourceProfile getResourceDetails(String resourceId) {
		return resources.get(resourceId);
	}
	public void registerResourceRegisterListener(ResourceRegisterListener listener, String listenerId, String query, int leaseSeconds) {
		registerListeners.put(listenerId, listener);
	}
	public void unregisterResourceRegisterListener(String listenerId) {
		registerListeners.remove(listenerId);
	}
	public void registerRequestEventListener(RequestEventListener listener, String listenerId) {
		requestListeners.put(listenerId, listener);
	}
	public void unregisterRequestEventListener(String listenerId) {
		requestListeners.remove(listenerId);
	}
}
