/*
 * Collects monitoring metrics pushed by a monitor space and serves them back as ordered points.
 * Each incoming sample is stored under its bundle, in a plot whose series are keyed by owner id
 * and stamped with the arrival time. The metric names each sample carries are recorded per bundle
 * for getAppMetricsSeries, and getMetrics reads across all owner series of one bundle. Both maps
 * are filled lazily and shared between the listener callback and the query methods. The handler
 * keeps itself registered with the monitor space on a timer until JVM shutdown.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.PIDGetter;
import com.milefen.common.collection.Arrays;
import com.milefen.common.plot.XZPoint;
import com.milefen.common.plot.ZSeriesPlot;
import com.milefen.dashboard.server.vscape.dto.Metrics;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.monitor.MetricListener;
import com.milefen.vso.monitor.MonitorSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class MetricsHandler implements MetricListener {

	private String listenerId;
	private String endPoint;
	ConcurrentMap<String, ZSeriesPlot <Metrics>> metricsHistory = new ConcurrentHashMap<String, ZSeriesPlot<Metrics>>();
	ConcurrentMap<String, ConcurrentMap<String, String>> appMetricsSeries = new ConcurrentHashMap<String, ConcurrentMap<String, String>>();
	public MetricsHandler(MonitorSpace monitorSpace, ProxyFactory proxyFactory) {
		this.endPoint = proxyFactory.getEndPoint();
		this.listenerId = "GUI" + getClass().getSimpleName() + PIDGetter.getPID();
		setupHandler(monitorSpace, this, proxyFactory);
	}
	
	public String getId() { return this.listenerId; }
	
	public String[] getAppMetricsSeries(String appName) {
		if (appMetricsSeries.containsKey(appName) == false) return new String[0];
		Set<String> set = appMetricsSeries.get(appName).keySet();
		return Arrays.toStringArray(set);
	}
	
	public void handle(com.milefen.vso.monitor.Metrics metrics) {
		// Check and create happen under one lock, so two concurrent samples for a new bundle
		// cannot each install a plot and lose the other's points.
		synchronized (metricsHistory) {
			if (metricsHistory.containsKey(metrics.getBundle()) == false) {
				metricsHistory.put(metrics.getBundle(), new ZSeriesPlot<Metrics>(false, 1024 * 4));
			}
		}
		ZSeriesPlot<Metrics> series = metricsHistory.get(metrics.getBundle());
		series.add(metrics.getOwnerId(), new XZPoint<Metrics>(System.currentTimeMillis(), new Metrics(metrics)));
		
		addMetricsSeries(metrics.getBundle(), metrics.getMetrics());
	}
	
	private void addMetricsSeries(String appName, String metrics) {
		synchronized (appMetricsSeries) {
			if (appMetricsSeries.containsKey(appName) == false) {
				appMetricsSeries.put(appName, new ConcurrentHashMap<String, String>());
			}
		}
		ConcurrentMap<String, String> seriesNames = appMetricsSeries.get(appName);
		// The metrics string is read as comma-separated name=value pairs. For "cpu=4,mem=80" the
		// names cpu and mem are kept, and a part without '=' is kept whole.
		String[] splitMetrics = metrics.split(",");
		for (String metric : splitMetrics) {
			String name = metric.split("=")[0];
			if (seriesNames.containsKey(name) == false) {
				seriesNames.put(name, name);
			}
		}
	}
	
	private void setupHandler(final MonitorSpace monitorSpace, final MetricListener listener, ProxyFactory proxyFactory) {
		// Registers after 10 seconds and again every 120 seconds. Failures are printed to standard
		// error and the next run retries.
		proxyFactory.getScheduler().scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					monitorSpace.registerMetricsListener(MetricsHandler.this, null, listenerId);
				} catch (Throwable t) {
					t.printStackTrace();
					System.err.println(getClass().toString() + " DashboardMetricsHandler failed to register Listener:" + listenerId + " msg:" + t.getMessage());
				}
			}}, 10,120, TimeUnit.SECONDS);
		// shutdown hook
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					monitorSpace.unregisterMetricsListener(listenerId);
					Thread.sleep(20);
				} catch (Throwable t) {
				}
			}
		});
		
		
	}

	public List<XZPoint<Metrics>> getMetrics(String bundleName, DateTime fromTime, DateTime toTime, long interval, Metrics lastHit) {
		
		if (metricsHistory.get(bundleName) == null) return new ArrayList<XZPoint<Metrics>>();
		
		List<XZPoint<Metrics>> result = new ArrayList<XZPoint<Metrics>>();

		// Gathers the points of every owner series within the window and interval, then sorts the
		// merged list with XZPoint.compare so the owners' points are interleaved by that ordering.
		Set<String> seriesNames = metricsHistory.get(bundleName).getSeriesNames();
		for (String seriesName : seriesNames) {
			ZSeriesPlot<Metrics> seriesPlot = metricsHistory.get(bundleName);
			
			result.addAll(seriesPlot.getFrom(seriesName, fromTime, toTime, interval, false, lastHit));
		}
		// sort the merged points
		Collections.sort(result, new Comparator<XZPoint<Metrics>>() {
			public int compare(XZPoint<Metrics> o1, XZPoint<Metrics> o2) {
				return o1.compare(o2);
			}
		});
		return result;
	}
	
}
