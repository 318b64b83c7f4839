/*
 * Holds each subscriber's histogram and event total and answers questions about them. handle tells
 * the client feed a run started, then stores the new histogram. The other methods read it to find
 * a time edge that covers a number of events, list buckets for the client, or report hit and total
 * counts. cancelSubscriber drops the histogram and total but leaves the request in place.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.log.fields.FieldSet;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.Query;
import com.milefen.log.space.LogRequest;
import com.milefen.log.space.LogSpace;
import com.milefen.log.space.agg.ClientHistoItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.joda.time.DateTime;

/** Each subscriber's histogram: a map of series to Bucket for each span of the window, in time order. */
public class HistogramHandler {
	/**
	 * The caller's map is used directly, so requests added here are visible to everything else
	 * that holds it.
	 */
	private final Map<String, LogRequest> requests;
	private final Map<String, List<Map<String, Bucket>>> histos = new ConcurrentHashMap<String, List<Map<String, Bucket>>>();
	private final Map<String, Integer> totals = new ConcurrentHashMap<String, Integer>();
	private final ClientWebSocketFeed clientFeed;

	public HistogramHandler(ScheduledExecutorService scheduler, ConcurrentHashMap<String, LogRequest> requests, ClientWebSocketFeed clientFeed, LogSpace logSpace) {
		this.requests = requests;
		this.clientFeed = clientFeed;
	}

	/** The far edge of the buckets from the time on that hold that many events; an hour away without a histogram. */
	public DateTime calculateOtherTime(String subscriber, DateTime time, int events, boolean backwards) {
		List<Map<String, Bucket>> histo = histos.get(subscriber);
		if (histo == null) return backwards ? time.minusHours(1) : time.plusHours(1);
		// Starting at the given time means that, when no bucket lies past it, the result equals
		// the input.
		long at = time.getMillis(), other = at;
		int sum = 0;
		// Walks spans from the near end, newest first when going back, and stops once the summed
		// hits reach the count. All series of a span are added before the check, so the sum can go
		// past it.
		for (int i = 0; i < histo.size() && sum < events; i++) {
			for (Bucket bucket : histo.get(backwards ? histo.size() - 1 - i : i).values()) {
				// Skips buckets wholly on the wrong side of the time. Forward from 10:00 for 100
				// events, with spans 10:00–10:05 holding 60 and 10:05–10:10 holding 50, the result
				// is 10:10 with 110 counted.
				if (backwards ? bucket.start >= at : bucket.end <= at) continue;
				sum += bucket.hits;
				other = backwards ? Math.min(other, bucket.start) : Math.max(other, bucket.end);
			}
		}
		// If the histogram holds too few events, the edge stops at the last bucket counted.
		return new DateTime(other);
	}

	/**
	 * Only records the request; the histogram and total come from handle.
	 */
	public void addSubscriber(String subscriber, LogRequest request) {
		requests.put(subscriber, request);
	}

	public void cancelSubscriber(String subscriber) {
		histos.remove(subscriber);
		totals.remove(subscriber);
	}

	/** size is the number of events the window holds. */
	public void handle(String providerId, String subscriber, int size, List<Map<String, Bucket>> histo) {
		// The feed is reset before the new histogram is stored, so the previous run's lines and
		// summary are already gone.
		clientFeed.startActivity(subscriber, requests.get(subscriber));
		// histos and totals are written and removed together, so a subscriber with a histogram
		// also has a total; the list is stored as given.
		histos.put(subscriber, histo);
		totals.put(subscriber, size);
	}

	public List<ClientHistoItem> getHistogramForClient(String subscriber, String context, Map<String, FieldSet> fieldSets) {
		// Gives one item per bucket, with its start, series name and hits, in span order; an
		// unknown subscriber gives an empty list.
		return histos.getOrDefault(subscriber, List.of()).stream().flatMap(series -> series.entrySet().stream()).map(bucket -> new ClientHistoItem(bucket.getValue().start, bucket.getKey(), bucket.getValue().hits)).toList();
	}

	public LogRequest getRequest(String subscriber) {
		return requests.get(subscriber);
	}

	public int getGroupIndex(int querySource, int queryNumber, List<Query> queries) {
		// The group id of the first query whose source position matches, or 0 when none does.
		return queries.stream().filter(query -> query.sourcePosition() == querySource).findFirst().map(Query::groupId).orElse(0);
	}

	/** The hits of all series and the events of the window. */
	public List<Integer> getHitAndTotalCount(String subscriber) {
		List<Map<String, Bucket>> histo = histos.get(subscriber);
		// Returns an empty list, not zeros, when the subscriber has no histogram.
		if (histo == null) return List.of();
		// Two spans with series hits of 3 and 4, then 5, in a window of 40 events give [12, 40].
		return List.of(histo.stream().flatMap(series -> series.values().stream()).mapToInt(bucket -> bucket.hits).sum(), totals.get(subscriber));
	}
}
