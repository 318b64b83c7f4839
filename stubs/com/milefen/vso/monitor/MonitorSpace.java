// Stand-in for the grid's monitor space: every 5 s it gives the registered listeners, for each running service, this host's figures.
package com.milefen.vso.monitor;

import com.milefen.common.concurrent.ExecutorService;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.deploy.DeploymentService;
import com.milefen.vso.lookup.LookupSpace;
import com.milefen.vso.resource.ResourceSpace;
import com.milefen.vso.work.WorkAssignment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MonitorSpace {
	private static final MonitorSpace SPACE = new MonitorSpace();
	final Map<String, MetricListener> listeners = new ConcurrentHashMap<String, MetricListener>();

	MonitorSpace() {
		ExecutorService.newScheduledThreadPool(1, "monitor").scheduleAtFixedRate(this::publish, 5, 5, TimeUnit.SECONDS);
	}
	void publish() {
		String figures = ResourceSpace.getRemoteService(null, null, null).thisHost().metrics();
		for (WorkAssignment work : DeploymentService.getRemoteService(null, null, null).work) {
			if (!work.state.equals("RUNNING")) continue;
			for (MetricListener listener : listeners.values()) listener.handle(new Metrics(work.bundleId, work.id, figures));
		}
	}

	public static MonitorSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public void registerMetricsListener(MetricListener listener, String filter, String listenerId) {
		listeners.put(listenerId, listener);
	}
	public void unregisterMetricsListener(String listenerId) {
		listeners.remove(listenerId);
	}
}
