// Stand-in for the log space: what the aggregation space hands a search or replay's results to.
package com.milefen.log.space;

import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.ReplayEvent;
import com.milefen.log.space.agg.ClientHistoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface LogReplayHandler {
	void handle(ReplayEvent event);
	int handle(List<ReplayEvent> events);
	void handleSummary(Bucket bucket);
	void handle(Bucket event);
	void handle(String providerId, String subscriber, int size, Map<String, Object> histo);
	List<ClientHistoItem> getHistogramForClient(String source, String context);
	void status(String provider, String subscriber, String statusMsg);
	List<FieldItem> loadLogSummary(String source, String fieldSetType);
	List<Integer> getHitAndTotalCount(String source);
	List<LogFileLine> getReplayPage(String subscriber, int page, int pageSize, ArrayList fieldFilters);
	List<LogFileLine> getReplayPageFromEvents(int page, int pageSize, ArrayList fieldFilters, List<ReplayEvent> logEvents, Map<String, String> cachedStringReferences);
	List<LogFileLine> getClientPage(int page, int pageSize, ArrayList filters, List<LogFileLine> clientEvents);
}
