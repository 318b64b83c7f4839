// Stand-in for the product's remoting transport: every space is in this JVM, so receivers are kept by name in memory.
package com.milefen.transport.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public class ProxyFactory {
	private final String endPoint;
	private final ScheduledExecutorService scheduler;
	private final Map<String, Object> receivers = new ConcurrentHashMap<String, Object>();

	public ProxyFactory(String endPoint, ScheduledExecutorService scheduler) {
		this.endPoint = endPoint;
		this.scheduler = scheduler;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}
	public void registerMethodReceiver(String listenerId, Object receiver) {
		receivers.put(listenerId, receiver);
	}
}
