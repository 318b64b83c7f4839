/*
 * Keeps a per-bundle count of registered resources, along with a caller-supplied map from resource
 * id to its latest profile. The constructor loads every resource the space already knows. It then
 * starts a timer that keeps this handler registered for resource register and unregister callbacks
 * using the stored query. register and unregister update the map and the counts together, and
 * getAppResourceCount reads a bundle's count at a given time. shutdown cancels the timer and
 * removes the listener; it runs from a JVM shutdown hook and can also be called directly.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.PIDGetter;
import com.milefen.common.plot.SeriesPlot;
import com.milefen.common.plot.XYPoint;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.VSOProperties;
import com.milefen.vso.agent.ResourceProfile;
import com.milefen.vso.resource.ResourceRegisterListener;
import com.milefen.vso.resource.ResourceSpace;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ResourceRegisterHandler implements ResourceRegisterListener {

	static final Logger LOGGER = Logger.getLogger(ResourceRegisterHandler.class);
	private final ResourceSpace resourceSpace;
	private final String endPoint;
	private String listenerId;
	private String query;

	private final Map<String, ResourceProfile> resourceMap;

	SeriesPlot appCountTimeSeries = new SeriesPlot();

	private final ScheduledExecutorService scheduler;
	private ScheduledFuture<?> registration;
	
	public ResourceRegisterHandler(String query, ResourceSpace resourceSpace, String endPoint, ProxyFactory proxyFactory, Map<String,ResourceProfile> resourceMap, ScheduledExecutorService scheduler) throws Exception {
		this.query = query;
		this.resourceSpace = resourceSpace;
		this.endPoint = endPoint;
		this.resourceMap = resourceMap;
		this.scheduler = scheduler;
		this.listenerId = "GUI" + getClass().getSimpleName() + PIDGetter.getPID();
		
		// pre-load
		initialize(resourceSpace);
	
		// register listeners
		registerResourceRegListener(resourceSpace, proxyFactory);
	}

	private void initialize(ResourceSpace resourceSpace) {
		// An empty filter returns all resource ids. Ids whose details come back null are logged
		// and skipped, so they never enter the map or the counts.
		List<String> ids = resourceSpace.findResourceIdsBy("");
		for (String id : ids) {
			ResourceProfile resourceProfile = resourceSpace.getResourceDetails(id);
			if (resourceProfile == null) {
				LOGGER.warn("Got NULL for ResourceProfile:" + id);
				continue;
			}
			register(resourceProfile.getResourceId(), resourceProfile);
		}
	}

	private void registerResourceRegListener(final ResourceSpace resourceSpace, ProxyFactory proxyFactory) throws Exception {
		

		// The timer period is 60 seconds shorter than the interval passed with each registration,
		// so that interval must exceed 60 seconds or scheduleAtFixedRate rejects the period. The
		// returned future is kept so shutdown can cancel it.
		registration = scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					resourceSpace.registerResourceRegisterListener(ResourceRegisterHandler.this, listenerId, query, VSOProperties.getResourceListenerRegInterval());
				} catch (Exception e) {
					LOGGER.error("Failed to registerListener on:" + resourceSpace.toString(), e);
				}
			}

		}, 1, VSOProperties.getResourceListenerRegInterval() - 60, TimeUnit.SECONDS);

		// make sure we destroy the listener
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				shutdown();
			}
		});
	}

	/**
	 * A resource re-registered under a different bundle has one count moved from the old bundle to
	 * the new one; under the same bundle its count stays.
	 */
	public void register(String resourceId, ResourceProfile resourceProfile) {
		// Example: r1 stored under bundle A and re-registered under B gives A minus one, then B
		// plus one below. If r1 is re-registered under A, only the stored profile is replaced.
		if (resourceMap.containsKey(resourceId)) {
			ResourceProfile oldProfile = resourceMap.get(resourceId);
			if (oldProfile.getActiveBundleId().equals(resourceProfile.getActiveBundleId()) == false) {
				appCountTimeSeries.decrementValue(oldProfile.getActiveBundleId(), System.currentTimeMillis());
			} else {
				resourceMap.put(resourceId, resourceProfile);
				return;
			}
		}
		resourceMap.put(resourceId, resourceProfile);
		appCountTimeSeries.incrementValue(resourceProfile.getActiveBundleId(), System.currentTimeMillis());
	}

	public void unregister(String resourceId, ResourceProfile resourceProfile) {
		// The bundle that is decremented comes from the profile passed in, not from the one stored
		// for this id.
		appCountTimeSeries.decrementValue(resourceProfile.getActiveBundleId(), System.currentTimeMillis());
		resourceMap.remove(resourceId);
	}

	public String getId() {
		return listenerId;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void shutdown() {
		registration.cancel(false);
		try {
			resourceSpace.unregisterResourceRegisterListener(listenerId);
			Thread.sleep(20);
		} catch (InterruptedException e) {}
	}
	
	
	public XYPoint getAppResourceCount(String appName, long timeMs) {
		return this.appCountTimeSeries.get(appName, timeMs);
	}

}
