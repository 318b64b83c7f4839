/*
 * Serves a dashboard's log search and replay requests and pages the resulting events back to
 * clients. Each search or replay builds a LogRequest, cancels the caller's previous subscriber,
 * stores the new one in a shared map, registers it with the aggregation and histogram parts, then
 * runs it on the LogSpace. Results come back through the handle callbacks and are passed on to a
 * ClientWebSocketFeed. Later page calls read replay lines from that feed or from an on-disk cache
 * and slice them into numbered pages. Scheduled tasks cancel expired requests and delete day-old
 * cache directories, and each cache or CSV file gets its own delete task when it is written.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.admin.User;
import com.milefen.common.DateUtil;
import com.milefen.common.PIDGetter;
import com.milefen.common.file.FileUtil;
import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.LogProperties;
import com.milefen.log.LogRequestBuilder;
import com.milefen.log.fields.FieldSet;
import com.milefen.log.fields.TestFieldSet;
import com.milefen.log.links.Link;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.Query;
import com.milefen.log.search.ReplayEvent;
import com.milefen.log.space.AggSpace;
import com.milefen.log.space.AggSpaceImpl;
import com.milefen.log.space.LogReplayHandler;
import com.milefen.log.space.LogRequest;
import com.milefen.log.space.LogSpace;
import com.milefen.log.space.Replay;
import com.milefen.log.space.ReplayType;
import com.milefen.log.space.agg.ClientHistoItem;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.transport.serialization.Convertor;
import com.milefen.vso.lookup.LookupSpace;

import flex.messaging.MessageClient;
import flex.messaging.io.amf.ASObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogReplayHandlerImpl implements LogReplayHandler {
	/**
	 * Relative to the process working directory; holds one subdirectory per day, each filled with
	 * .replay files by cacheReplayData.
	 */
	private static final String CACHED_DIR = "work/cached/";
	private static final String HISTO = "histo";
	private static final Logger LOGGER = Logger.getLogger(LogReplayHandlerImpl.class);
	/**
	 * Maps a subscriber to its running request. The same map instance is handed to
	 * HistogramHandler, swept by the expiry task and emptied one entry at a time by cancelRequest.
	 */
	ConcurrentHashMap<String,LogRequest> requests = new ConcurrentHashMap<String, LogRequest>();
	
	private AggSpace aggSpace;
	/**
	 * Gives the short HH:mm time text on each LogFileLine built by convertPageForClient.
	 */
	DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
	DateTimeFormatter formatter2 = DateTimeFormat.forPattern("MMdd HH:mm");
	DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yy-MM-dd HH:mm:ss");
	
	HistogramHandler histogramHandler;
	LogRequestBuilder requestBuilder = new LogRequestBuilder();
    /**
     * Both ids append the class name and process id. The constructor registers this handler with
     * the ProxyFactory under each id, so callbacks sent to either one arrive at the same instance.
     */
    private String listenerIdSearch = "GUI_SEARCH"+getClass().getSimpleName() + PIDGetter.getPID();
    private String listenerIdReplay = "GUI_REPLAY"+getClass().getSimpleName() + PIDGetter.getPID();
	/**
	 * Holds whichever of the two ids the latest replay or search set. getId returns it when the
	 * request is handed to AggSpace, and the field is shared by every caller of this instance.
	 */
	private String listenerId = "";
	private final LogSpace logSpace;
	int replayLimit = LogProperties.getMaxReplayEventsStoreOnServer();
	private ScheduledExecutorService scheduler;
	private LookupSpace lookupSpace;
	private ProxyFactory proxyFactory;
	private ClientWebSocketFeed clientSocketFeed;
	
	public LogReplayHandlerImpl(final LogSpace logSpace, AggSpace aggSpace, final ProxyFactory proxyFactory, Executor logEventExecutor, ScheduledExecutorService scheduler, HistoCache histoCache) {
		this.logSpace = logSpace;
		this.aggSpace = aggSpace;
		this.proxyFactory = proxyFactory;
		
		
    	// The feed receives this handler and is added as a MessageClient creation listener.
    	// HistogramHandler is built on the same requests map, so these parts work from one set of
    	// subscriber entries.
    	this.clientSocketFeed = new ClientWebSocketFeed(scheduler, logSpace, this, histoCache);
    	MessageClient.addMessageClientCreatedListener(this.clientSocketFeed);
    	this.histogramHandler = new HistogramHandler(proxyFactory.getScheduler(), requests, clientSocketFeed, logSpace);
		
		this.scheduler = scheduler;
		// periodically cancel requests that have expired

		scheduler.scheduleAtFixedRate(new Runnable() {
			// Expiry sweep, first run after 600 seconds and then every 60: a request whose
			// expiresAt is more than one minute in the past is cancelled. The ConcurrentHashMap
			// iterator tolerates cancelRequest removing entries mid-loop. If an entry vanishes
			// between next() and get(), the resulting exception is caught for that entry alone and
			// the sweep goes on.
			public void run() {
				Iterator<String> iterator = requests.keySet().iterator();
				while(iterator.hasNext()) {
					try {

						String key = iterator.next();
						LogRequest request = requests.get(key);
						// expired more than 1 minute ago
						if (request.expiresAt() < new DateTime().minusMinutes(1).getMillis()) {
							cancelRequest(key);
						}
					} catch (Throwable t) {
						LOGGER.info(t.getMessage(), t);
					}
				}
			}}, 600, 60, TimeUnit.SECONDS);
		
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				// Daily task; the first run happens 24 hours after construction.
				cleanupOldCachedDirs();
			}}, 24, 24, TimeUnit.HOURS);
		setupLogHandler(this, proxyFactory, listenerIdReplay);
		setupLogHandler(this, proxyFactory, listenerIdSearch);
	}

	protected void cleanupOldCachedDirs() {
		// Only directories are listed. listFiles returns null when work/cached/ does not exist or
		// cannot be read, which ends the cleanup early.
		File[] dirs = new File(CACHED_DIR).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		
		if (dirs == null) return;
		for (File dir : dirs) {
			// A directory whose last-modified time is over one day old is removed with its
			// contents. A failure on one directory is logged and the loop moves on to the next.
			try {
				// if it is older than 24 hours delete
				if (dir.lastModified() < System.currentTimeMillis() - DateTimeConstants.MILLIS_PER_DAY) {
					FileUtil.deleteDir(dir);
				}
			} catch (Throwable t) {
				LOGGER.warn("Delete Dir Failed", t);
			}
			
		}
	}

	
	public void replay(User user, String subscriber, String oldSubscriber,
			String searchSubscriber, List<String> logFilter, String variables,
			DateTime startTime, boolean directionForwards, String logFileFilter, List<ASObject> seriesFilter,
			DateTime fromRange, DateTime toRange, String fileExcludes,
			boolean isLiveRequest) throws Exception {
		updateAggSpaceIfNeeded();
		DateTime gTime = startTime;
		DateTime endTime = startTime;
		
		// The window is sized from the histogram. Going forwards, calculateOtherTime finds an end
		// time after startTime covering about this many events; going backwards, it finds a start
		// time before it. When any series is hidden, the end (forwards) or start (backwards) is
		// taken from toRange or fromRange instead.
		int defaultReplayLimit = LogProperties.getDefaultReplayLimit();
		boolean seriesFilterIsActive = isSeriesFilterApplied(seriesFilter);
		if (directionForwards) {
			endTime = histogramHandler.calculateOtherTime(searchSubscriber,startTime, defaultReplayLimit, false);
			if (seriesFilterIsActive) endTime = toRange;
		}
		else {
			startTime = histogramHandler.calculateOtherTime(searchSubscriber, startTime, defaultReplayLimit, true);
			if (seriesFilterIsActive) startTime = fromRange;
		}

		LOGGER.info(String.format("LOGGER Replaying Sub[%s] gTime[%s] fromTime[%s] toTime[%s] files:%s filter:%s , fromMs[%d], toMs[%d] Live[%b]",subscriber, dateTimeFormatter.print(gTime) ,dateTimeFormatter.print(startTime),dateTimeFormatter.print(endTime),logFileFilter,logFilter, startTime.getMillis(),endTime.getMillis(), isLiveRequest));
		LogRequest request = requestBuilder.getLogRequest(subscriber, logFilter, variables, logFileFilter, startTime.getMillis(), endTime.getMillis(), user.fileExcludes, user.getFileIncludes());
		// A request the builder already marked as streaming stays streaming; only otherwise does
		// isLiveRequest decide.
		if (!request.isStreaming()) request.setStreaming(isLiveRequest);
		// ReplayType START pairs with the forward direction and END with the backward one.
		ReplayType type = ReplayType.START;
		if (!directionForwards) type = ReplayType.END;
		
		request.setReplay(new Replay(type, defaultReplayLimit,10));
		request.setUser(user);
		// Removes the queries of hidden series from the request before it is handed to AggSpace or
		// LogSpace.
		if (seriesFilterIsActive) applySeriesFilter( seriesFilter, request.queries());
		listenerId = listenerIdReplay;
		// The previous subscriber is cancelled before the new one is put in the map, so reusing
		// the same name does not remove the new request. AggSpace and the feed are told about the
		// request before executeRequest is called.
		cancelRequest(oldSubscriber);
		aggSpace.replay(request, getId(), this);
		clientSocketFeed.startActivity(subscriber, request);
		requests.put(subscriber, request);
		logSpace.executeRequest(request);
	}

	/**
	 * Fetches a remote AggSpace through lookupSpace and proxyFactory when none was supplied or
	 * obtained yet; both replays and search call it first.
	 */
	private void updateAggSpaceIfNeeded() {
		if (aggSpace == null) {
			aggSpace = AggSpaceImpl.getRemoteService("LogReplayHandle", lookupSpace, proxyFactory);
		}
	}

	/**
	 * Drops each non-group-by query whose sourcePosition and groupId equal the queryPos and
	 * groupId of a filter entry marked visible=false. For example, a hidden entry with queryPos 1
	 * and groupId 0 removes the query at source position 1 in group 0. Matches are gathered in a
	 * set and removed after the loop, so the list is not changed while it is iterated. An
	 * exception thrown while matching, such as a hidden entry lacking queryPos, is logged and
	 * leaves the list untouched.
	 */
	private void applySeriesFilter(List<ASObject> seriesFilter, List<Query> queries) {
		try {
			Set<Query> removeMe = new HashSet<Query>();
			for (Query query : queries) {
				int position = query.sourcePosition();
				int groupId = query.groupId();
				if (query.isGroupBy()) continue;
				for (ASObject object : seriesFilter) {
					if (object.containsKey("visible") && ((Boolean) object.get("visible")).equals(false)) {
						int fPos = (Integer) object.get("queryPos");
						int fGroup = (Integer) object.get("groupId");
						if (fPos == position && groupId == fGroup) {
							removeMe.add(query);
						}
					}
				}
			}
			// remove them
			LOGGER.info("LOGGER Removing:" + removeMe);
			queries.removeAll(removeMe);
		} catch (Throwable t ) {
			LOGGER.error("Failed to apply filters", t);
		}
		
	}

	/**
	 * True as soon as one entry has visible=false; an empty list, or one with every entry visible,
	 * gives false.
	 */
	private boolean isSeriesFilterApplied(List<ASObject> seriesFilter) {
		for (ASObject object : seriesFilter) {
			if (object.containsKey("visible") && ((Boolean) object.get("visible")).equals(false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same flow as the other replay overload, without the series filter or live flag. The window
	 * is always sized from the histogram, and the request's streaming flag is left as the builder
	 * set it.
	 */
	public void replay(User user, String subscriber,  String oldSubscriber, String searchSubscriber, List<String> logFilter, String variables, DateTime fromTime, boolean directionForwards, String logFileFilter, int page,final String username, String fileExcludes) throws Exception {

		updateAggSpaceIfNeeded();
		DateTime gTime = fromTime;
		DateTime toTime = fromTime;
		int replayLimit = LogProperties.getDefaultReplayLimit();
		if (directionForwards) {
			toTime = histogramHandler.calculateOtherTime(searchSubscriber,fromTime, replayLimit, false);
		}
		else {
			fromTime = histogramHandler.calculateOtherTime(searchSubscriber,fromTime, replayLimit, true);
		}

		LOGGER.info(String.format("LOGGER Replaying Sub[%s] gTime[%s] fromTime[%s] toTime[%s] files:%s filter:%s , fromMs[%d], toMs[%d]",subscriber, dateTimeFormatter.print(gTime) ,dateTimeFormatter.print(fromTime),dateTimeFormatter.print(toTime),logFileFilter,logFilter, fromTime.getMillis(),toTime.getMillis()));
		LogRequest request = requestBuilder.getLogRequest(subscriber, logFilter, variables, logFileFilter, fromTime.getMillis(), toTime.getMillis(), user.fileExcludes, user.getFileIncludes());
		ReplayType type = ReplayType.START;
		if (!directionForwards) type = ReplayType.END;
		request.setReplay(new Replay(type, replayLimit,10));
		request.setUser(user);
		listenerId = listenerIdReplay;
		
		// As in the other overload, the old subscriber is cancelled before the new request is
		// stored, and AggSpace is told before the LogSpace runs the request.
		cancelRequest(oldSubscriber);
		aggSpace.replay(request, getId(), this);
		
		requests.put(subscriber, request);
        clientSocketFeed.startActivity(subscriber, request);
		logSpace.executeRequest(request);
	}
	
	
	/**
	 * Cancels the request stored under this subscriber if there is one. LogSpace and the histogram
	 * handler get their cancel calls either way, so a subscriber already gone from the map is
	 * still passed to both.
	 */
	public void cancelRequest(String oldSubscriber) {
		LogRequest request = requests.remove(oldSubscriber);
		if (request != null) {
			LOGGER.info("LOGGER Cancelling:" + oldSubscriber);
			request.cancel();
		}
		logSpace.cancel(oldSubscriber);
		histogramHandler.cancelSubscriber(oldSubscriber);
	}


	/**
	 * Builds a search window that ends at a boundary chosen by the duration and starts
	 * searchDurationMins before that end. Times more than ten years before now are rejected with a
	 * RuntimeException.
	 */
	public void search(User user, String subscriber, String oldSubscriber, List<String> queries, String variables, DateTime searchAtTime, final long searchDurationMins, long timeInSeconds, String logFileFilter, boolean doReplay, String fileExcludes, boolean summaryRequired) throws Exception {
		updateAggSpaceIfNeeded();
		if (searchAtTime.getMillis() < new DateTime().minusYears(10).getMillis()) {
			String errorMsg = "Cannot search for this time:" + searchAtTime;
			LOGGER.error("Search is too old:" + errorMsg);
			throw new RuntimeException(errorMsg);
		}
		// By default the end is the next whole minute: 10:37:20.500 gives 10:38:00.000.
		DateTime toTime = searchAtTime.plusMinutes(1);
		// round the end time up to the next minute
		toTime = toTime.minusSeconds(searchAtTime.getSecondOfMinute());
		toTime = toTime.minusMillis(searchAtTime.getMillisOfSecond());
		
		int addExtraMins = 0;
		// Durations of a week or more end at the next midnight. At 14:37:00 the minute of day is
		// 877, so 1440 - 877 = 563 minutes are added, giving 00:00 the next day.
		if (searchDurationMins * 60 * 1000 >= DateTimeConstants.MILLIS_PER_WEEK) {  // duration of 1 week
			addExtraMins = 1440 - searchAtTime.getMinuteOfDay();
			toTime = searchAtTime.plusMinutes(addExtraMins);
		} else if ((searchDurationMins * 60 * 1000) > 172800 * 1000) {
			// 6 Hour block then
			if (searchAtTime.getHourOfDay() >= 18) {
				// Durations over 48 hours (172800 seconds) and under a week end at the next of
				// 06:00, 12:00, 18:00 or midnight, which are minutes of day 360, 720, 1080 and
				// 1440. For 3000 minutes searched at 14:37:00, the hour is 14, so 1080 - 877 = 203
				// minutes are added and the window ends at 18:00.
				addExtraMins = 1440 - searchAtTime.getMinuteOfDay();
				toTime = searchAtTime.plusMinutes(addExtraMins);
			} else
			if (searchAtTime.getHourOfDay() >= 12) {
				addExtraMins = 1080 - searchAtTime.getMinuteOfDay();
			} else
			if (searchAtTime.getHourOfDay() >= 6) {
				addExtraMins = 720 - searchAtTime.getMinuteOfDay();
			} else {
				addExtraMins = 360 - searchAtTime.getMinuteOfDay();
			}
			toTime = searchAtTime.plusMinutes(addExtraMins);
		} else if (searchDurationMins > 720) {
			// 1 Hour block then
			addExtraMins = 60+toTime.getMinuteOfHour();
			// Durations over 720 minutes up to 48 hours end on the next whole hour after the
			// minute-rounded end. For example, 10:37:20 rounds to 10:38:00, adding an hour gives
			// 11:38, and dropping the 38 minutes leaves 11:00.
			toTime = toTime.plusHours(1);
			// move back to even hour boundary
			toTime = toTime.minusMinutes(toTime.getMinuteOfHour());
		}
		toTime = toTime.minusMillis(toTime.getMillisOfSecond());

		// The start is the end minus the duration, so a 3000-minute search ending at 18:00 starts
		// 50 hours earlier.
		DateTime fromTime = toTime.minusMinutes((int)searchDurationMins);

		LogRequest request = requestBuilder.getLogRequest(subscriber, queries, variables, logFileFilter, fromTime.getMillis(), toTime.getMillis(), user.fileExcludes, user.getFileIncludes());
		request.setSummaryRequired(summaryRequired);
		LOGGER.info(String.format("LOGGER SEARCH[%s] files[%s] filter[%s] fromTime[%s] toTime[%s]", subscriber,logFileFilter,queries,dateTimeFormatter.print(request.getStartTimeMs()),dateTimeFormatter.print(request.getEndTimeMs())));
		

		// Without doReplay the request carries no replay and only the search runs; with it, a
		// START replay of the default limit is attached.
		if (!doReplay) {
			request.setReplay(null);
		} else {
			request.setReplay(new Replay(ReplayType.START, LogProperties.getDefaultReplayLimit()));
		}
		

		request.setUser(user);
		listenerId = listenerIdSearch;
		
		// The old subscriber is cancelled before the histogram handler and the map take the new
		// one, so a reused subscriber name is not cancelled afterwards.
		cancelRequest(oldSubscriber);
		
		histogramHandler.addSubscriber(subscriber, request);
		request.setSearch(true);
	    
		requests.put(subscriber, request);
		
		if (request.isVerbose())
			LOGGER.info("Dispatching SEARCH:" + request.toString());
		LOGGER.info("Register handler with AggSpace:" + aggSpace + " listener:" + listenerId);
		// This check follows updateAggSpaceIfNeeded, so it fires only when the remote lookup also
		// returned nothing.
		if (aggSpace == null) { throw new RuntimeException("Cannot connect to AggSpace, System.Reboot is recommended");}
		
		aggSpace.search(request, getId(), this);
		logSpace.executeRequest(request);
	}


	/**
	 * Single events are only logged and not passed on; only the list form below reaches the feed.
	 */
	@Override
	public void handle(ReplayEvent event) {
		LOGGER.error("Handle single replay events not supported");
	}
	/**
	 * Hands the batch to the feed and always returns 1.
	 */
	@Override
	public int handle(List<ReplayEvent> events) {
		clientSocketFeed.handle(events);
		return 1;
	}

	
	
	@Override
	public void handleSummary(Bucket bucket) {
		clientSocketFeed.handleSummary(bucket, false);
	}
	/**
	 * Bucket events are ignored here; summaries reach the feed through handleSummary instead.
	 */
	@Override
	public void handle(Bucket event) {
	}

	/**
	 * The histogram list is read from the "histo" key and handed to the histogram handler. A
	 * failure whose message mentions "Memory" clears the map and cancels the subscriber, both in
	 * the histogram handler and through cancelRequest. Any other failure is only logged.
	 */
	@Override
	public void handle(String providerId, String subscriber, int size, Map<String, Object> histo) {
		try {
			List<Map<String, Bucket>> buckets = (List<Map<String, Bucket>>) histo.get(HISTO);
			histogramHandler.handle(providerId, subscriber, size, buckets);
		} catch (Throwable t) {
			if ( t.getMessage() != null && t.getMessage().contains("Memory")) {
				histo.clear();
				histogramHandler.cancelSubscriber(subscriber);
				LOGGER.warn("Killed search due to memory alert!");
				cancelRequest(subscriber);
			} else {
				LOGGER.error("handleHistogram failed:",t);
			}
			
		}
	}

	private void setupLogHandler(LogReplayHandler listener, ProxyFactory proxyFactory, String listenerId) {
		proxyFactory.registerMethodReceiver(listenerId, listener);
	}

	/**
	 * Returns null rather than throwing when building the histogram fails.
	 */
	@Override
	public List<ClientHistoItem> getHistogramForClient(String source, String context) {
		try {
			return histogramHandler.getHistogramForClient(  source,context, logSpace.fieldSets());
		} catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * Writes the lines for a subscriber to its per-day cache file on a scheduler thread with no
	 * delay, then deletes that file after an hour. When no valid cache name can be made, nothing
	 * is scheduled. A null list is checked inside the write task, so the delete is still
	 * scheduled.
	 */
	void cacheReplayData(final String subscriber, final List<LogFileLine> replays) {
		final String cachedReplayName = getReplayCacheName(subscriber);
		if (cachedReplayName != null) {
			scheduler.schedule(new Runnable() {public void run() {
				try {
					if (replays == null) return;
					LOGGER.info("Writing Cached Replays for:" + subscriber);
					try (FileOutputStream replayOS = new FileOutputStream(cachedReplayName)) {
						byte[] bytes = Convertor.serialize(replays);
						replayOS.write(bytes);
					}
				} catch (Exception e) {
					LOGGER.warn("Failed to create cached replays", e);
				}
			}}, 0, TimeUnit.MINUTES);
			
			// clean cached data after 1 hour
			scheduler.schedule(new Runnable() {public void run() {
				new File(cachedReplayName).delete();}
			}, 1, TimeUnit.HOURS);
		}
	}
	
	/**
	 * Reads back a file written by cacheReplayData. Returns null when the file is absent or
	 * reading or deserializing fails, which getReplayPage treats as no data.
	 */
	List<LogFileLine> getCachedReplayData(final String subscriber) {
		try {
			String filename = getReplayCacheName(subscriber);
			if (!new File(filename).exists()) return null;
			
			LOGGER.info("Reading CachedReplay From Disk:" + filename);
			FileInputStream fis = new FileInputStream(filename);
			byte[] content = new byte[fis.available()];
			fis.read(content);
			fis.close();
			return (List<LogFileLine>) Convertor.deserialize(content);
		} catch (Throwable t) {
			LOGGER.warn(t);
			return null;
		}
	}
	
	/**
	 * Writes the lines as a CSV under work/webapp/replays five seconds later and deletes it after
	 * ten minutes. A source that resolves outside that directory is rejected before anything is
	 * scheduled.
	 */
	void scheduleCSVWriteBehind(final String source, final List<LogFileLine> replays) {
		final String path = "work/webapp/replays";
		final String csvName = path+File.separator+source + ".csv";
		if (!isWithinDir(path, csvName)) {
			LOGGER.warn("Invalid replay name:" + source);
			return;
		}
		scheduler.schedule(new Runnable() { @Override
		public void run() {
			try {
				String path = new File(csvName).getParentFile().getAbsolutePath();
				FileUtil.mkdir(path);
				
				// An empty list still creates the file, just with no content.
				try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(csvName))) {
					if (replays.size() > 0) {

						// Typed layout: a header row from the first line's fieldTitles, then one
						// row per line. Each cell ends with a comma, and commas inside values
						// become dots, so "1,5" is written as "1.5,". Rows end with CRLF.
						if (isMultiType(replays)) {
							LogFileLine first = replays.get(0);
							List<String> fieldTitles = first.fieldTitles;
							// write titles
							for (String title : fieldTitles) {
								fos.write((title+",").getBytes());
							}
							// write values
							fos.write(("\r\n").getBytes());
							for (LogFileLine logFileLine : replays) {
								List<String> fieldValues = logFileLine.fieldValues;
								for (String value : fieldValues) {
									fos.write((value.replaceAll(",",".") +",").getBytes());
								}
								fos.write(("\r\n").getBytes());
							}
						} else {
							// Fixed layout: the time in log4j format, host, file, line number,
							// then the whole fieldValues list printed through its toString.
							fos.write("Time,Host,File,Line,Values\r\n".getBytes());
							for (LogFileLine logFileLine : replays) {
								fos.write(String.format("%s,%s,%s,%d,%s\r\n", DateUtil.log4jFormat.print(logFileLine.timeMs),logFileLine.host,logFileLine.file,logFileLine.line, logFileLine.fieldValues).getBytes());
							}
						}
					}
				}
			} catch (Exception e) {
				LOGGER.warn("Failed to write replays:"+ source, e);
			}
		}}, 5, TimeUnit.SECONDS);
		
		// delete after 10 mins..
		scheduler.schedule(new Runnable() {public void run() {
			new File(csvName).delete();}
			}, 10, TimeUnit.MINUTES);
	}
	
	protected boolean isMultiType(List<LogFileLine> replays) {
		Set<String> types = new HashSet<String>();
		for (LogFileLine logFileLine : replays) {
			types.add(logFileLine.getFieldValue(FieldSet.DEF_FIELDS._type.name()));
		}
		return types.size() > 0;
	}

	/**
	 * Builds work/cached/<today>/<subscriber>.replay, creating the day directory first. Slashes,
	 * dollar signs and pound signs are removed from the subscriber, so "a/b$c" becomes
	 * "abc.replay". The canonical-path check then rejects any name that still resolves outside the
	 * day directory. Any failure returns null, and cacheReplayData then schedules nothing.
	 */
	private String getReplayCacheName(String subscriber) {
		try {
			String today = DateUtil.shortDateFormat.print(System.currentTimeMillis());
			String cacheDir = CACHED_DIR + today;
			FileUtil.mkdir(cacheDir);
			
			subscriber = subscriber.replaceAll("/","").replaceAll("\\$", "").replaceAll("\u00a3", "");
			String name = cacheDir+"/"+subscriber+".replay";
			if (!isWithinDir(cacheDir, name)) {
				LOGGER.warn("Invalid replay cache name:" + subscriber);
				return null;
			}
			return name;	
		} catch (Throwable t) {
			LOGGER.warn("Failed to make dir:"+ subscriber + " ex:" +subscriber);
			return null;
		}
		
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
	 * the separator keeps a sibling such as "work/cached2" from matching base "work/cached". The
	 * base itself does not count as inside, and an IOException counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public String getId() {
		return listenerId;
	}
	/**
	 * Counts only lines the feed currently holds in memory, not the disk cache, and returns 0 when
	 * the feed has none.
	 */
	public long getReplaySizeFor(String source) {
		List<LogFileLine> replays =  clientSocketFeed.replays(source);
		return replays == null ? 0 : replays.size();
	}

	/**
	 * Looks the request up in the histogram handler, not in the requests map.
	 */
	public LogRequest getRequest(String subscriber) {
		return this.histogramHandler.getRequest(subscriber);
	}

	/**
	 * Falls back from the requests map to the histogram handler, and returns 0 when neither knows
	 * the source.
	 */
	public int getGroupIndex(String source, int querySource, int queryNumber) {
		LogRequest request = requests.get(source);
		if (request == null) request = this.histogramHandler.getRequest(source);
		if (request == null) return 0;
		return this.histogramHandler.getGroupIndex(querySource, queryNumber, request.queries());
	}

	@Override
	public void status(String provider, String subscriber, String statusMsg) {
		clientSocketFeed.status(provider, subscriber, statusMsg);
	}

	/**
	 * A summary the feed already holds wins. Otherwise the result is the named field set's fields
	 * followed by the standard fields, or only the standard fields when the type is empty or
	 * unknown.
	 */
	@Override
	@Deprecated
	public List<FieldItem> loadLogSummary(String source, String fieldSetType) {
		List<FieldItem> results = clientSocketFeed.getSummaryClient(source);
		if (results != null) return results;
		
		ArrayList<FieldItem> noTypeResult = getStandardFields();
		
		if (fieldSetType == null || fieldSetType.length() == 0) return noTypeResult; 
		FieldSet fieldSet = logSpace.getFieldSet(fieldSetType);
		if (fieldSet == null) return noTypeResult;
		List<FieldItem> fieldItems = new ArrayList<FieldItem>();
		List<FieldSet.Field> fields = fieldSet.getFields();
		for (FieldSet.Field field : fields) {
			fieldItems.add(new FieldItem(field, fieldSetType));
		}
		fieldItems.addAll(noTypeResult);
		return fieldItems;
	}

	/**
	 * One visible summary item per DEF_FIELDS constant, each with a count() aggregate. Its
	 * description comes from DEF_DESC at the constant's ordinal, so DEF_DESC must follow the
	 * enum's order and be at least as long.
	 */
	private ArrayList<FieldItem> getStandardFields() {
		ArrayList<FieldItem> noTypeResult = new ArrayList<FieldItem>();
		FieldSet.DEF_FIELDS[] defFields = FieldSet.DEF_FIELDS.values();
		for (FieldSet.DEF_FIELDS defField : defFields) {
			FieldSet.Field field = new FieldSet.Field(defField.name(), "", "count()");
			field.description = FieldSet.DEF_DESC[defField.ordinal()];
			FieldItem fieldItem = new FieldItem(field, "");
			fieldItem.summary = true;
			fieldItem.visible = true;
			noTypeResult.add(fieldItem);
		}
		return noTypeResult;
	}

	@Override
	public List<Integer> getHitAndTotalCount(String source) {
		return this.histogramHandler.getHitAndTotalCount(source);
	}

	/**
	 * Page 999 stands for the last page. With 250 events and pageSize 100 it becomes (250 - 1) /
	 * 100 = 2. The end 300 is clamped to the total, so the status reads "201 -> 250 of 250
	 * events", and 2 is returned. Only the first line gets status and page, and an empty list is
	 * left alone.
	 */
	int fixResultsForViewing(int page, int pageSize, int totalEvents, List<LogFileLine> resultForClient) {
		if (page == 999) page = (totalEvents - 1) / pageSize;

		if (resultForClient.size() > 0) {
			// set the status of the first item in the results
			int from = page * pageSize + 1;
			int to = from + pageSize-1;
			if (to > totalEvents) to = totalEvents;
			
			resultForClient.get(0).status =  String.format("%d -> %d of %d events", from, to,totalEvents);
			resultForClient.get(0).page = page;
		}
		return page;
	}
	/*
	 * Turns a page of replay events into client lines, applying field filters and links
	 */
	List<LogFileLine> convertPageForClient(List<ReplayEvent> pageData, 
			ArrayList fieldFilters, Map<String, String> cachedStringReferences) {
		
		// Once a link merge throws, linkFailed stays set and the rest of the page keeps its
		// unmerged values.
		boolean linkFailed = false;
		List<Link> links = logSpace.getLinks();
		List<LogFileLine> result = new ArrayList<LogFileLine>();
		
		Set<String> ignoredFilterNames = getSetOfIgnoredFilterNames(fieldFilters);
		// Field sets are resolved once per page; an event whose set is unknown falls back to the
		// basic field set.
		Map<String,FieldSet> fieldSets = populateFieldSetsFromPageData(pageData);
		FieldSet basicFieldSet = TestFieldSet.getBasicFieldSet();
		List<String> fieldValues = null;
		for (ReplayEvent replayEvent: pageData) {
			FieldSet fieldSet = fieldSets.get(replayEvent.fieldSetId());
			if (fieldSet == null) fieldSet = basicFieldSet;
			// Only when the page has exactly one known field set are values filled through
			// populateFieldValues. A page mixing several sets, or with none, uses
			// populateFieldValuesAsBasic for every event.
			if (fieldSets.size() == 1) {
				replayEvent.populateFieldValues(ignoredFilterNames, fieldSet);
				fieldValues = replayEvent.getXMLSafeFieldValues();
			}
			else {
				replayEvent.populateFieldValuesAsBasic(ignoredFilterNames, fieldSet);
				fieldValues = replayEvent.getXMLSafeFieldValues();
			}
			// Each value is passed through the first link's merge along with the whole link list.
			if (links.size() > 0 && ! linkFailed) {
				try {
					List<String> newFieldValues = new ArrayList<String>();
					for (String fieldValue : fieldValues) {
						newFieldValues.add(links.get(0).merge(links, fieldValue));
					}
					fieldValues = newFieldValues;
				}catch (Throwable t) {
					linkFailed = true;
				}
			}
			LogFileLine logFileLine = new LogFileLine(replayEvent.getFilename(),replayEvent.getTime(), formatter.print(replayEvent.getTime()), replayEvent.getHostname(),replayEvent.getSourceURI(), replayEvent.getLineNumber().intValue(), replayEvent.getQuerySourceIndex(), replayEvent.getGroupIndex(), "",0,0,"",new String[]{},"", replayEvent.fieldTitles, fieldValues, replayEvent.fieldViews);
			logFileLine.cacheStrings(cachedStringReferences);
			result.add(logFileLine);
			// reset is called only after the line has read the event's filename, times, titles,
			// values and views.
			replayEvent.reset();
		}
		return result;
	}
	

	/**
	 * Collects the fieldName of each filter marked visible=false; these names are passed to the
	 * populate calls as fields to ignore.
	 */
	private Set<String> getSetOfIgnoredFilterNames(ArrayList<ASObject> fieldFilters) {
		HashSet<String> result = new HashSet<String>();
		for (ASObject object : fieldFilters) {
			Boolean visible = (Boolean) object.get("visible");
			if (visible == false) result.add((String) object.get("fieldName"));
		}
		return result;
	}

	/** load up and clean up fieldsets */
	private Map<String,FieldSet> populateFieldSetsFromPageData(List<ReplayEvent> pageData) {
		// Default fields are added to the object copy() returns, not to the field set as logSpace
		// handed it over. An id with no field set is never stored, so it is looked up again for
		// each event that carries it.
		Map<String,FieldSet> fieldSets = new HashMap<String,FieldSet>();
		
		for (ReplayEvent replayEvent: pageData) {
			// Each known field set id is looked up only once per page.
			if (!fieldSets.containsKey(replayEvent.fieldSetId())) {
				FieldSet fieldSet = logSpace.getFieldSet(replayEvent.fieldSetId());
				if (fieldSet == null) continue;
				fieldSet = fieldSet.copy();
				fieldSet.addDefaultFields(fieldSet.getId(),"","","","","", false);
				fieldSets.put(replayEvent.fieldSetId(), fieldSet);
			}
		}
		return fieldSets;
	}

	/**
	 * Sorts a fresh list by event time ascending, so the caller's list keeps its order, then picks
	 * zero-based pages of pageSize events.
	 */
	private List<ReplayEvent> getPageData(int page, List<ReplayEvent> events, int pageSize) {
		events = new ArrayList<ReplayEvent>(events);
		Collections.sort(events, new Comparator<ReplayEvent> (){
			@Override
			public int compare(ReplayEvent o1, ReplayEvent o2) {return Long.valueOf(o1.getTime()).compareTo(o2.getTime());}
		});
		ArrayList<ReplayEvent> pageData = new ArrayList<ReplayEvent>();
		int item = 0;
		// Page -1 means the last pageSize events; page 999 means the last page.
		if (page == 999) page = (events.size() - 1) / pageSize;

		// With 250 events and pageSize 100, page 999 becomes 2 and yields events 201 to 250, and
		// page 1 yields 101 to 200. Page -1 first collects all 250, then keeps the last 100,
		// events 151 to 250.
		for (ReplayEvent replayEvent : events) {
			item++;
			int pageNumber = (item - 1) / pageSize;
			if (page != -1) {
				if (pageNumber != page) continue;
			}
			pageData.add(replayEvent);
		}
		if (page == -1)  {
			int from = pageData.size() - pageSize;
			int to = pageData.size();
			if (from < 0) from = 0;
			pageData = new ArrayList<ReplayEvent>(pageData.subList(from, to));
		}
		return pageData;
	}

	
	/**
	 * Replay lines come from the feed's memory first, then from the disk cache; with neither, an
	 * empty list is returned. The page is sliced, and its first line is labelled by
	 * fixResultsForViewing.
	 */
	@Override
	public List<LogFileLine> getReplayPage(String subscriber, int page, int pageSize, ArrayList fieldFilters) {
		List<LogFileLine> replays =  clientSocketFeed.replays(subscriber);
		if (replays == null) { 
			replays = getCachedReplayData(subscriber);
			if (replays == null) {
				return new ArrayList<LogFileLine>();
			}
		}
		List<LogFileLine> clientPage = getClientPage(page, pageSize, fieldFilters, replays);
		fixResultsForViewing(page, pageSize, replays.size(), clientPage);
		return clientPage;
	}
	/**
	 * Sorting and page selection happen first, so only the chosen events are converted into client
	 * lines.
	 */
	@Override
	public List<LogFileLine> getReplayPageFromEvents(int page, int pageSize, ArrayList fieldFilters, List<ReplayEvent> logEvents, Map<String,String> cachedStringReferences) {
		List<ReplayEvent> pageData = getPageData(page, logEvents, pageSize);
		return convertPageForClient(pageData, fieldFilters, cachedStringReferences);
	}

	/**
	 * Slices clientEvents in their given order into zero-based pages of pageSize. Page 999 is
	 * resolved to the last page, and a page beyond the end yields an empty list.
	 */
	@Override
	public List<LogFileLine> getClientPage(int page, int pageSize, ArrayList filters, List<LogFileLine> clientEvents) {
		ArrayList<LogFileLine> results = new ArrayList<LogFileLine>();
		if (page == 999) page = (clientEvents.size() - 1) / pageSize;
		for (int item = 0; item < clientEvents.size(); item++) {
			int pageNumber = item / pageSize;
			if (pageNumber == page) {
				results.add( clientEvents.get(item));
			}
		}
		return results;
	}

}
