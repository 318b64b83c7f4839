/*
 * Tracks how many resources each owner holds, as a time series of counts driven by allocation
 * callbacks from a resource space. The constructor first replays every existing allocation into
 * the series. It then schedules repeated listener registration and adds a shutdown hook that
 * removes the listener. add and take move an owner's count up or down by one per resource id, and
 * getAllocCount reads the count at the current time. The pending, satisfied and release callbacks
 * leave the counts untouched.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.UID;
import com.milefen.common.plot.SeriesPlot;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.VSOProperties;
import com.milefen.vso.resource.AllocListener;
import com.milefen.vso.resource.Allocation;
import com.milefen.vso.resource.ResourceSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTimeUtils;

public class ResourceAllocHandler implements AllocListener  {

	static final Logger LOGGER = Logger.getLogger(ResourceAllocHandler.class);
	private final ResourceSpace resourceSpace;
	private String listenerId;
	private final ProxyFactory proxyFactory;
	SeriesPlot ownerCountTimeSeries = new SeriesPlot();

	public ResourceAllocHandler(ResourceSpace resourceSpace, String endPoint, ProxyFactory proxyFactory,
			Map<String, Allocation> resourceAllocMap) {
		this.proxyFactory = proxyFactory;
		this.listenerId = "GUI" + getClass().getSimpleName() + UID.getUUIDWithHostNameAndTime();
		this.resourceSpace = resourceSpace;
		
		// pre-load
		initialize(resourceSpace);
		
		// register listeners
		registerResourceAllocListener(this, listenerId);
	}

	private void initialize(ResourceSpace resourceSpace) {
		// An empty query lists all allocation ids. Each id is then fetched by an "id equals" query
		// and counted as one resource for its owner, under the request id "x".
		String[] allocIdsForQuery = resourceSpace.getAllocIdsForQuery("");
		for (String allocId : allocIdsForQuery) {
			List<Allocation> allocsForQuery = resourceSpace.getAllocsForQuery("id equals " + allocId);
			for (Allocation allocation : allocsForQuery) {
				add("x", Arrays.asList(new String[]{allocation.resourceId}), allocation.getOwnerId(), allocation.getPriority());
			}
		}
	}

	private void registerResourceAllocListener(final AllocListener listener, final String id) {
		// First registration runs after one second and then repeats at the configured listener
		// registration interval. An exception is logged and retried on the next run.
		proxyFactory.getScheduler().scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					resourceSpace.registerAllocListener(listener, id, id);
				} catch (Exception e) {
					LOGGER.error("Failed to registerAllocListener on:" + resourceSpace.toString(), e);
				}
			}

		}, 1, VSOProperties.getResourceListenerRegInterval(), TimeUnit.SECONDS);

		// make sure we destroy the listener
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				resourceSpace.unregisterAllocListener(id);
				try { Thread.sleep(20);} catch (InterruptedException e) {}
			}
		});
	}
	/**
	 * Each resource id adds one to the owner's series at the same timestamp, so a call with three
	 * ids raises the owner's count by three.
	 */
	public void add(String requestId, List<String> resourceIds, String owner, int priority) {
		long now = DateTimeUtils.currentTimeMillis();
		for (String resourceId : resourceIds) {
			ownerCountTimeSeries.incrementValue(owner, now);
		}
	}

	/**
	 * Decrements once per resource id, as add increments.
	 */
	public void take(String requestId, String owner, List<String> resourceIds) {
		for (String resourceId : resourceIds) {
			ownerCountTimeSeries.decrementValue(owner, System.currentTimeMillis());
		}
	}
	
	
	public void pending(String requestId, List<String> resourceIds, String owner, int priority) { 
	}

	public void satisfied(String requestId, String owner, List<String> resourceIds) {
	}
	
	public List<String> release(String requestId, List<String> resourceIds, int releaseCount) {
		return new ArrayList<String>();
	}
	
	/**
	 * Reads the owner's series at the current time, which gives the running total of adds minus
	 * takes.
	 */
	public long getAllocCount(String ownerName) {
		return ownerCountTimeSeries.get(ownerName, DateTimeUtils.currentTimeMillis()).getY();
	}

	public String getId() { return listenerId; }

	@Override
	public String toString() {
		return super.toString() ;
	}
}
