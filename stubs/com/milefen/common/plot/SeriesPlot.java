// Stand-in for the product's plotting library: named step series of values over time.
package com.milefen.common.plot;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SeriesPlot {
	private final Map<String, TreeMap<Long, Long>> series = new ConcurrentHashMap<String, TreeMap<Long, Long>>();

	public Set<String> getSeriesNames() {
		return series.keySet();
	}
	public synchronized void setValue(String name, long value, long time) {
		series.computeIfAbsent(name, k -> new TreeMap<Long, Long>()).put(time, value);
	}
	public synchronized void incrementValue(String name, long time) {
		setValue(name, get(name, time).getY() + 1, time);
	}
	public synchronized void decrementValue(String name, long time) {
		setValue(name, get(name, time).getY() - 1, time);
	}
	/** The value in force at the time: the last one set at or before it, else 0. */
	public synchronized XYPoint get(String name, long time) {
		Map.Entry<Long, Long> entry = series.getOrDefault(name, new TreeMap<Long, Long>()).floorEntry(time);
		return new XYPoint(time, entry == null ? 0 : entry.getValue());
	}
	/** The highest value in force within the range before the time. */
	public synchronized XYPoint get(String name, long time, long range) {
		long max = get(name, time - range).getY();
		for (long value : series.getOrDefault(name, new TreeMap<Long, Long>()).subMap(time - range, false, time, true).values()) max = Math.max(max, value);
		return new XYPoint(time, max);
	}
}
