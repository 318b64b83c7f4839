// Stand-in for the product's plotting library: named series of time-stamped objects, each kept to a maximum size.
package com.milefen.common.plot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

public class ZSeriesPlot<T> {
	private final Map<String, LinkedList<XZPoint<T>>> series = new ConcurrentHashMap<String, LinkedList<XZPoint<T>>>();
	private final int max;

	public ZSeriesPlot(boolean sorted, int max) {
		this.max = max;
	}
	public synchronized void add(String name, XZPoint<T> point) {
		LinkedList<XZPoint<T>> points = series.computeIfAbsent(name, k -> new LinkedList<XZPoint<T>>());
		points.add(point);
		if (points.size() > max) points.removeFirst();
	}
	public Set<String> getSeriesNames() {
		return series.keySet();
	}
	/** The points between the two times, at most one an interval: the last in it. */
	public synchronized List<XZPoint<T>> getFrom(String name, DateTime from, DateTime to, long interval, boolean fill, T lastHit) {
		List<XZPoint<T>> result = new ArrayList<XZPoint<T>>();
		for (long time = from.getMillis(); time < to.getMillis(); time += Math.max(interval, 1)) {
			XZPoint<T> hit = null;
			for (XZPoint<T> point : series.getOrDefault(name, new LinkedList<XZPoint<T>>())) {
				if (point.x >= time && point.x < time + interval) hit = point;
			}
			if (hit != null) result.add(new XZPoint<T>(time, hit.z));
		}
		return result;
	}
}
