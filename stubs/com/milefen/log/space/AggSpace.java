// Stand-in for the log aggregation space: passes each request's results to the handler registered for it.
package com.milefen.log.space;

import com.milefen.log.space.agg.AggEngineState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AggSpace {
	final Map<String, LogReplayHandler> handlers = new ConcurrentHashMap<String, LogReplayHandler>();
	final Map<String, LogEventListener> eventListeners = new ConcurrentHashMap<String, LogEventListener>();

	public void search(LogRequest request, String handlerId, LogReplayHandler handler) {
		handlers.put(request.subscriber, handler);
	}
	public void replay(LogRequest request, String handlerId, LogReplayHandler handler) {
		handlers.put(request.subscriber, handler);
	}
	public void registerEventListener(LogEventListener listener, String listenerId, String filter, int leaseSeconds) {
		eventListeners.put(listenerId, listener);
	}
	public void unregisterEventListener(String listenerId) {
		eventListeners.remove(listenerId);
	}
	/** The aggregation engines by host. */
	public final Map<String, AggEngineState> engines = new ConcurrentHashMap<String, AggEngineState>();
}
