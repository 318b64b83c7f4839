/*
 * Holds each subscriber's replay lines and field summary, and tells connected clients about
 * progress through the message broker. startActivity clears a subscriber's state. handle appends
 * each batch of replay events as lines. handleSummary replaces the summary with each bucket.
 * status caches the histogram before pushing its message. The listener methods track the clients
 * of one destination, and push publishes nothing while none are tracked.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.dto.KeyValue;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.ReplayEvent;
import com.milefen.log.space.LogRequest;
import com.milefen.log.space.LogSpace;

import flex.messaging.MessageBroker;
import flex.messaging.MessageClient;
import flex.messaging.MessageClientListener;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;

/** Keeps each subscriber's replay lines and summary, and pushes updates to the dashboardFeed clients, the subscriber as subtopic. */
public class ClientWebSocketFeed implements MessageClientListener {
	private static final Logger LOGGER = Logger.getLogger(ClientWebSocketFeed.class);
	/**
	 * How many of the most frequent values each summary field keeps.
	 */
	private static final int TOP_VALUES = 10;
	private final LogReplayHandlerImpl replayHandler;
	private final HistoCache histoCache;
	/**
	 * Keyed by subscriber; startActivity removes the entry when a new run begins.
	 */
	private final Map<String, List<LogFileLine>> replays = new ConcurrentHashMap<String, List<LogFileLine>>();
	private final Map<String, List<FieldItem>> summaries = new ConcurrentHashMap<String, List<FieldItem>>();
	/**
	 * Clients of the dashboardFeed destination, added when created and removed when destroyed.
	 */
	private final Set<MessageClient> clients = ConcurrentHashMap.newKeySet();

	public ClientWebSocketFeed(ScheduledExecutorService scheduler, LogSpace logSpace, LogReplayHandlerImpl replayHandler, HistoCache histoCache) {
		this.replayHandler = replayHandler;
		this.histoCache = histoCache;
	}

	/**
	 * Drops the lines and summary of the previous run before telling the client the run started,
	 * so the next batch begins a fresh list.
	 */
	public void startActivity(String subscriber, LogRequest request) {
		replays.remove(subscriber);
		summaries.remove(subscriber);
		push(subscriber, "started");
	}

	/**
	 * Null before the first batch of a run arrives.
	 */
	public List<LogFileLine> replays(String subscriber) {
		return replays.get(subscriber);
	}

	public void status(String provider, String subscriber, String statusMsg) {
		// The histogram goes into the cache before the status is pushed, so the cache already
		// holds it when the message goes out.
		histoCache.cache(subscriber, replayHandler.getHistogramForClient(subscriber, ""));
		push(subscriber, statusMsg);
	}

	public List<FieldItem> getSummaryClient(String subscriber) {
		return summaries.get(subscriber);
	}

	/** A batch holds events of one subscriber. */
	public void handle(List<ReplayEvent> events) {
		// An empty batch has no subscriber to read, so it is ignored.
		if (events.isEmpty()) return;
		// The first event's subscriber stands for the whole batch.
		String subscriber = events.get(0).subscriber;
		List<LogFileLine> lines = replays.computeIfAbsent(subscriber, s -> new ArrayList<LogFileLine>());
		// Appends the converted batch to the subscriber's list, which grows across batches until
		// startActivity clears it; each batch gets a new map.
		lines.addAll(replayHandler.getReplayPageFromEvents(0, events.size() + 1, new ArrayList<Object>(), events, new HashMap<String, String>()));
		// The whole accumulated list, not just this batch, is cached and scheduled for CSV
		// writing.
		replayHandler.cacheReplayData(subscriber, lines);
		replayHandler.scheduleCSVWriteBehind(subscriber, lines);
		// The pushed text counts all lines held so far, not the size of this batch.
		push(subscriber, lines.size() + " events");
	}

	public void handleSummary(Bucket bucket, boolean isFinal) {
		List<FieldItem> items = new ArrayList<FieldItem>();
		// Each summarized field becomes one visible FieldItem.
		bucket.summary.forEach((name, counts) -> {
			FieldItem item = new FieldItem();
			item.name = name;
			item.summary = true;
			item.visible = true;
			// Sorts values by count, largest first, keeps the top TOP_VALUES, and gives each one
			// its percentage of the bucket's hits. A count of 30 out of 120 hits gives 25, and
			// integer division turns 7 out of 30 into 23. Math.max stops zero hits from causing a
			// division by zero.
			item.values = counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(TOP_VALUES)
					.map(value -> new KeyValue(name, value.getKey(), value.getValue(), value.getValue() * 100 / Math.max(1, bucket.hits))).toList();
			items.add(item);
		});
		// Each bucket replaces the earlier summary instead of merging with it, so the last bucket
		// wins.
		summaries.put(bucket.subscriber, items);
		push(bucket.subscriber, items);
	}

	public void messageClientCreated(MessageClient messageClient) {
		// Only clients of the dashboardFeed destination are tracked; the destroy listener lets the
		// set drop them again.
		if (!"dashboardFeed".equals(messageClient.getDestinationId())) return;
		clients.add(messageClient);
		messageClient.addMessageClientDestroyedListener(this);
	}

	public void messageClientDestroyed(MessageClient messageClient) {
		clients.remove(messageClient);
	}

	private void push(String subscriber, Object body) {
		MessageBroker broker = MessageBroker.getMessageBroker(null);
		// With no broker or no tracked client there is nobody to reach, so the push is skipped.
		if (broker == null || clients.isEmpty()) return;
		try {
			publish(broker, "dashboardFeed", subscriber, body);
		} catch (Exception e) {
			LOGGER.warn("Failed to push to:" + subscriber, e);
		}
	}

	/** Routes the body to the clients of the destination, those of the subtopic when one is given. */
	public static void publish(MessageBroker broker, String destination, String subtopic, Object body) {
		AsyncMessage message = new AsyncMessage();
		message.setDestination(destination);
		if (subtopic != null) message.setHeader(AsyncMessage.SUBTOPIC_HEADER_NAME, subtopic);
		// A new client id and message id are made for each message.
		message.setClientId(UUIDUtils.createUUID());
		message.setMessageId(UUIDUtils.createUUID());
		message.setBody(body);
		broker.routeMessageToService(message, null);
	}
}
