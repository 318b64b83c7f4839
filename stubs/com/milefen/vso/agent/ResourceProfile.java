// Stand-in for the grid agent's resource profile: this host's real figures, read from the JVM's own beans.
package com.milefen.vso.agent;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class ResourceProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	String resourceId;
	String hostName;
	String activeBundleId = "";
	int cpus;
	double cpuLoad;
	long memFree;
	long memMax;

	public ResourceProfile() {
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			hostName = "localhost";
		}
		resourceId = hostName;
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
		logger.info(String.format("%s STATS host:%s cpus:%d loadAvg:%.2f memFreeMb:%d memMaxMb:%d threads:%d", owner.getSimpleName(), hostName, cpus, cpuLoad,
				memFree / (1024 * 1024), memMax / (1024 * 1024), Thread.activeCount()));
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getActiveBundleId() {
		return activeBundleId;
	}
}
