// Stand-in for the grid agent's resource profile: this host's real figures, read from the JVM's own beans.
package com.milefen.vso.agent;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ResourceProfile implements Cloneable {
	String resourceId;
	String activeBundleId = "";
	int cpus;
	double cpuLoad;
	long memFree;
	long memMax;
	public String endPoint = "", type = "", location = "", maxHeap = "";

	public ResourceProfile() {
		try {
			resourceId = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			resourceId = "localhost";
		}
	}

	public void oneOffUpdate() {
		cpus = Runtime.getRuntime().availableProcessors();
		memMax = Runtime.getRuntime().maxMemory();
	}

	public void updateValues() {
		cpuLoad = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
		memFree = Runtime.getRuntime().freeMemory() + memMax - Runtime.getRuntime().totalMemory();
	}

	public void logStats(Class<?> owner, Logger logger) {
		logger.info(owner.getSimpleName() + " STATS host:" + resourceId + " " + metrics());
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getActiveBundleId() {
		return activeBundleId;
	}
	/** A copy running the bundle given, as a new registration carries it. */
	public ResourceProfile copy(String bundleId) {
		try {
			ResourceProfile copy = (ResourceProfile) clone();
			copy.activeBundleId = bundleId;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	/** The properties a resource query can name, with this host's figures updated. */
	public Map<String, Object> getProperties() {
		updateValues();
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		properties.put("resourceId", resourceId);
		properties.put("hostName", resourceId);
		properties.put("activeBundleId", activeBundleId);
		properties.put("cpus", cpus);
		properties.put("cpuLoad", cpuLoad);
		properties.put("memFreeMb", memFree / (1024 * 1024));
		properties.put("memMaxMb", memMax / (1024 * 1024));
		properties.put("threads", Thread.activeCount());
		properties.put("endPoint", endPoint);
		properties.put("type", type);
		properties.put("location", location);
		properties.put("maxHeap", maxHeap);
		return properties;
	}
	/** This host's figures as "name=value,...". */
	public String metrics() {
		return getProperties().entrySet().stream().filter(property -> property.getValue() instanceof Number).map(String::valueOf).collect(Collectors.joining(","));
	}
}
