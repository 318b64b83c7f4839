// Stand-in for the grid's monitor space: keeps the registered metrics listeners.
package com.milefen.vso.monitor;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorSpace {
	private static final MonitorSpace SPACE = new MonitorSpace();
	final Map<String, MetricListener> listeners = new ConcurrentHashMap<String, MetricListener>();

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
