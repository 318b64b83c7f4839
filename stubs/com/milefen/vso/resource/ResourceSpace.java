// Stand-in for the grid's resource space: this host is the one resource; allocations and listeners are kept in memory.
package com.milefen.vso.resource;

import com.milefen.common.UID;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.agent.ResourceProfile;
import com.milefen.vso.lookup.LookupSpace;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

public class ResourceSpace {
	private static final ResourceSpace SPACE = new ResourceSpace();
	final Map<String, ResourceProfile> resources = new ConcurrentHashMap<String, ResourceProfile>();
	final Map<String, Allocation> allocations = new ConcurrentHashMap<String, Allocation>();
	final Map<String, AllocListener> allocListeners = new ConcurrentHashMap<String, AllocListener>();
	final Map<String, ResourceRegisterListener> registerListeners = new ConcurrentHashMap<String, ResourceRegisterListener>();
	final Map<String, RequestEventListener> requestListeners = new ConcurrentHashMap<String, RequestEventListener>();

	ResourceProfile thisHost = new ResourceProfile();

	ResourceSpace() {
		thisHost.oneOffUpdate();
		resources.put(thisHost.getResourceId(), thisHost);
	}
	public static ResourceSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public String[] getAllocIdsForQuery(String query) {
		return allocations.keySet().toArray(new String[0]);
	}
	public List<Allocation> getAllocsForQuery(String query) {
		return allocations.values().stream().filter(allocation -> query.equals("id equals " + allocation.id)).collect(Collectors.toList());
	}
	public void registerAllocListener(AllocListener listener, String listenerId, String name) {
		allocListeners.put(listenerId, listener);
	}
	public void unregisterAllocListener(String listenerId) {
		allocListeners.remove(listenerId);
	}
	public List<String> findResourceIdsBy(String query) {
		return resources.values().stream().filter(profile -> matches(query, profile.getProperties())).map(ResourceProfile::getResourceId).collect(Collectors.toList());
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
	/** Resource groups by name: their selector (a resource query) and description. */
	public final Map<String, String[]> groups = new ConcurrentHashMap<String, String[]>();

	/** A query is clauses joined by "and", each "property op value", op one of equals, contains, > or <. */
	public static boolean matches(String query, Map<String, ?> properties) {
		for (String clause : (query == null ? "" : query.trim()).split("(?i)\\s+and\\s+")) {
			if (clause.isEmpty()) continue;
			String[] words = clause.split("\\s+", 3);
			Object value = words.length < 3 ? null : properties.get(words[0]);
			if (value == null) return false;
			String text = value.toString();
			try {
				if (!(words[1].equals("equals") ? text.equals(words[2]) : words[1].equals("contains") ? text.contains(words[2])
						: words[1].matches("[<>]") && Double.compare(Double.parseDouble(text), Double.parseDouble(words[2])) == (words[1].equals(">") ? 1 : -1))) return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
	public ResourceProfile thisHost() {
		return thisHost;
	}
	void reregister(ResourceProfile profile) {
		resources.put(profile.getResourceId(), thisHost = profile);
		for (ResourceRegisterListener listener : registerListeners.values()) listener.register(profile.getResourceId(), profile);
	}
	public String edit(String resourceId, String endPoint, String type, String location, String maxHeap) {
		ResourceProfile profile = resources.get(resourceId);
		if (profile == null) return "Resource not found:" + resourceId;
		profile.endPoint = endPoint;
		profile.type = type;
		profile.location = location;
		profile.maxHeap = maxHeap;
		return "Updated resource:" + resourceId;
	}
	/** The resource leaves; after a second when asked to sleep, the listeners hear it unregister and register again. */
	public String bounce(String resourceId, boolean sleep) {
		ResourceProfile profile = resources.remove(resourceId);
		if (profile == null) return "Resource not found:" + resourceId;
		if (sleep) LockSupport.parkNanos(1000000000L);
		for (ResourceRegisterListener listener : registerListeners.values()) listener.unregister(resourceId, profile);
		reregister(profile);
		return "Bounced resource:" + resourceId;
	}
	public void setBundle(String bundleId) {
		if (!thisHost().getActiveBundleId().equals(bundleId)) reregister(thisHost().copy(bundleId));
	}
	/** The id of the label's allocations: "owner_label", spaces made underscores. */
	public static String ownerId(String owner, String label) {
		return (owner + "_" + label).replace(' ', '_');
	}
	/** A request for one resource, granted on this host to the owner id. */
	public Allocation allocate(String owner, String label, int priority) {
		String requestId = UID.getUUIDWithHostNameAndTime();
		for (RequestEventListener listener : requestListeners.values()) listener.requested(requestId, owner, label, "", priority, 1);
		Allocation allocation = new Allocation(requestId, thisHost().getResourceId(), ownerId(owner, label), priority);
		allocations.put(requestId, allocation);
		for (AllocListener listener : allocListeners.values()) listener.add(requestId, Arrays.asList(allocation.resourceId), allocation.getOwnerId(), priority);
		return allocation;
	}
	public void release(Allocation allocation) {
		allocations.remove(allocation.id);
		for (AllocListener listener : allocListeners.values()) listener.take(allocation.id, allocation.getOwnerId(), Arrays.asList(allocation.resourceId));
	}
}
