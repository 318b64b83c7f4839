// Stand-in for the product's remoting transport: every space is in this JVM and calls its listeners directly, so a receiver needs no registering.
package com.milefen.transport.proxy;

import java.util.concurrent.ScheduledExecutorService;

public class ProxyFactory {
	private final String endPoint;
	private final ScheduledExecutorService scheduler;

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
	}
}
