package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.log.fields.FieldSet;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.Query;
import com.milefen.log.space.LogRequest;
import com.milefen.log.space.LogSpace;
import com.milefen.log.space.agg.ClientHistoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Keeps each subscriber's histogram as the aggregation space sends it.
 */
public class HistogramHandler {
	private static final Logger LOGGER = Logger.getLogger(HistogramHandler.class);
	private final ConcurrentHashMap<String, LogRequest> requests;
	private final Map<String, LogRequest> subscribers = new ConcurrentHashMap<String, LogRequest>();

	public HistogramHandler(ScheduledExecutorService scheduler, ConcurrentHashMap<String, LogRequest> requests, ClientWebSocketFeed clientFeed, LogSpace logSpace) {
		this.requests = requests;
	}

	public DateTime calculateOtherTime(String subscriber, DateTime time, int events, boolean backwards) {
		return backwards ? time.minusMinutes(1) : time.plusMinutes(1);
	}

	public void addSubscriber(String subscriber, LogRequest request) {
		subscribers.put(subscriber, request);
	}

	public void cancelSubscriber(String subscriber) {
		subscribers.remove(subscriber);
	}

	public void handle(String providerId, String subscriber, int size, List<Map<String, Bucket>> histo) {
	}

	public List<ClientHistoItem> getHistogramForClient(String subscriber, String context, Map<String, FieldSet> fieldSets) {
		return new ArrayList<ClientHistoItem>();
	}

	public LogRequest getRequest(String subscriber) {
		return subscribers.get(subscriber);
	}

	public int getGroupIndex(int querySource, int queryNumber, List<Query> queries) {
		return 0;
	}

	public List<Integer> getHitAndTotalCount(String subscriber) {
		return new ArrayList<Integer>();
	}
}
