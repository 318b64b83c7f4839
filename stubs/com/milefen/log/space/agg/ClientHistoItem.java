// Stand-in for the log aggregation space: one bucket of one series of a histogram, as the client charts it.
package com.milefen.log.space.agg;

public class ClientHistoItem {
	public long time;
	public String series;
	public int hits;

	public ClientHistoItem(long time, String series, int hits) {
		this.time = time;
		this.series = series;
		this.hits = hits;
	}
}
