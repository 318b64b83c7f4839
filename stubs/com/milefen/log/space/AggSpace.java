// Stand-in for the log aggregation space: passes each request's results to the handler registered for it.
package com.milefen.log.space;

import com.milefen.log.space.agg.AggEngineState;

import java.util.ArrayList;
import java.util.List;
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
	final Map<String, AggEngineState> engines = new ConcurrentHashMap<String, AggEngineState>();

	public List<AggEngineState> getEngines() {
		return new ArrayList<AggEngineState>(engines.values());
	}
	public void addEngine(String host, String criteria, String group) {
		engines.put(host, new AggEngineState(host, criteria, group));
	}
	public void bounceEngine(String host) {
		AggEngineState engine = engines.get(host);
		if (engine != null) engines.put(host, new AggEngineState(host, engine.criteria, engine.group));
	}
	public void removeEngine(String host) {
		engines.remove(host);
	}
}
