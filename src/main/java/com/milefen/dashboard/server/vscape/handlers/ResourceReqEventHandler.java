/*
 * Turns resource request events into short per-requester pulses in a time series, and serves
 * counts and series names from it. The handler registers once with the resource space in its
 * constructor and unregisters in a JVM shutdown hook.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.UID;
import com.milefen.common.plot.SeriesPlot;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.resource.RequestEventListener;
import com.milefen.vso.resource.ResourceSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTimeUtils;

public class ResourceReqEventHandler implements RequestEventListener {

	static final Logger LOGGER = Logger.getLogger(ResourceReqEventHandler.class);
	private final String endPoint;
	private String listenerId;
	
	SeriesPlot ownerCountTimeSeries = new SeriesPlot();

	public ResourceReqEventHandler(ResourceSpace resourceSpace, String endPoint, ProxyFactory proxyFactory) {
		this.listenerId = "GUI" + getClass().getSimpleName() + UID.getUUIDWithHostNameAndTime();
		this.endPoint = endPoint;

		// register listeners
		resourceSpace.registerRequestEventListener(this, listenerId);
		// make sure we destroy the listener
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				resourceSpace.unregisterRequestEventListener(listenerId);
				try { Thread.sleep(20);} catch (InterruptedException e) {}
			}
		});
	}

	
	public void requested(String requestId, String owner, String ownerLabel, String template, int priority, int count) {
		// Tags join owner and label with an underscore and replace spaces, so owner "web app" with
		// label "batch 1" becomes web_app_batch_1.
		String tag = owner + "_" + ownerLabel;
		tag = tag.replaceAll(" ", "_"); // remove spaces
		
		// The series-name check and the three writes form one step under this lock. A new tag
		// first gets a zero 5 seconds back, so it starts from zero. Each request then sets its
		// count at now and a zero 3 seconds later, so a request for 4 shows as a spike of 4.
		synchronized (ownerCountTimeSeries) {
			// update metrics
			long now = DateTimeUtils.currentTimeMillis();
			if (ownerCountTimeSeries.getSeriesNames().contains(tag) == false) {
				ownerCountTimeSeries.setValue(tag, 0L, now - 5000);
			}
			ownerCountTimeSeries.setValue(tag, count, now);
			ownerCountTimeSeries.setValue(tag, 0L, now + 3000);
		}
	}
	
	public long getCount(String ownerName, long time, long range) {
		return ownerCountTimeSeries.get(ownerName, time, range).getY();
	}

	public String getId() { return this.listenerId; }
	
	public List<String> getSeries() {
		ArrayList<String> result = new ArrayList<String>(ownerCountTimeSeries.getSeriesNames());
		Collections.sort(result);
		return result;
	}
}
