/*
 * Receives log events as a listener and files each one into a caller-supplied map keyed by arrival
 * time in milliseconds, remembering the last key used. When an aggregation space is given, the
 * handler re-registers itself with it on a timer and unregisters at JVM shutdown. Without one, no
 * registration is made here.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.common.PIDGetter;
import com.milefen.log.space.AggSpace;
import com.milefen.log.space.LogEvent;
import com.milefen.log.space.LogEventListener;
import com.milefen.log.space.LogSpace;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTimeUtils;

public class LogSpaceEventHandler implements LogEventListener {

	private static final Logger LOGGER = Logger.getLogger(LogSpaceEventHandler.class);

	private String listenerId;

	private final Map<Long, LogEvent> logEvents;

	private long lastTimeStamp;

	private final AggSpace aggSpace;

	public LogSpaceEventHandler(LogSpace logSpace, Map<Long, LogEvent> logEvents, AggSpace aggSpace, ScheduledExecutorService scheduler) {
		this.aggSpace = aggSpace;
		listenerId = "GUI" + getClass().getSimpleName() + PIDGetter.getPID();
		this.logEvents = logEvents;
		setupLogHandler(logSpace, this, scheduler);
	}

	public String getId() {
		return listenerId;
	}

	/**
	 * Synchronized so two events handled by this instance never claim the same key. If 1000 is
	 * already taken the loop tries 1001, then 1002, until a free key is found, so no stored event
	 * is overwritten.
	 */
	public synchronized void handle(LogEvent logEvent) {
		long currentTimeMillis = DateTimeUtils.currentTimeMillis();
		 
		while (logEvents.containsKey(currentTimeMillis)) currentTimeMillis++;
		
		this.lastTimeStamp = currentTimeMillis;
		logEvents.put(currentTimeMillis, logEvent);
	}
	
	private void setupLogHandler(final LogSpace logSpace, final LogEventListener listener, ScheduledExecutorService scheduler) {
		if (aggSpace != null) {
			// Registration runs first after 30 seconds and then every 300 seconds. A failure is
			// logged as a warning and retried on the next run.
			scheduler.scheduleAtFixedRate(new Runnable() {
				public void run() {
					try {
						aggSpace.registerEventListener(LogSpaceEventHandler.this, LogSpaceEventHandler.this.listenerId, null, 660);
					} catch(Exception ex) {
						LOGGER.warn(ex);
					}
				}

			}, 30, 300, TimeUnit.SECONDS);
			Runtime.getRuntime().addShutdownHook(new Thread() {
			    @Override
			    public void run() {
			        try {
			        	aggSpace.unregisterEventListener(LogSpaceEventHandler.this.listenerId);
			            Thread.sleep(20);
			        } catch (Throwable t) {}
			    }
			});
	}
	
	}
	
	public long getLastTimeStamp() {
		return lastTimeStamp;
	}

	public void setLastTimeStamp(long lastTimeStmp) {
		this.lastTimeStamp = lastTimeStmp;
	}
}
