package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.ReplayEvent;
import com.milefen.log.space.LogRequest;
import com.milefen.log.space.LogSpace;

import flex.messaging.MessageClient;
import flex.messaging.MessageClientListener;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;

/**
 * Keeps each subscriber's replay lines, summary and status, and pushes updates to the Flex clients
 * subscribed for that subscriber.
 */
public class ClientWebSocketFeed implements MessageClientListener {
	private static final Logger LOGGER = Logger.getLogger(ClientWebSocketFeed.class);
	private final LogReplayHandlerImpl replayHandler;
	private final HistoCache histoCache;

	public ClientWebSocketFeed(ScheduledExecutorService scheduler, LogSpace logSpace, LogReplayHandlerImpl replayHandler, HistoCache histoCache) {
		this.replayHandler = replayHandler;
		this.histoCache = histoCache;
	}

	public void startActivity(String subscriber, LogRequest request) {
	}

	public List<LogFileLine> replays(String subscriber) {
		return null;
	}

	public void status(String provider, String subscriber, String statusMsg) {
	}

	public List<FieldItem> getSummaryClient(String subscriber) {
		return null;
	}

	public void handle(List<ReplayEvent> events) {
	}

	public void handleSummary(Bucket bucket, boolean isFinal) {
	}

	public void messageClientCreated(MessageClient messageClient) {
	}

	public void messageClientDestroyed(MessageClient messageClient) {
	}
}
