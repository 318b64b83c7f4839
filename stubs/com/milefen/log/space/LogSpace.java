// Stand-in for the log space: keeps the watches, field sets and links, and reads the watched files from disk.
package com.milefen.log.space;

import com.milefen.common.concurrent.ExecutorService;
import com.milefen.dashboard.server.BookMark;
import com.milefen.dashboard.server.vscape.dto.Search;
import com.milefen.dashboard.server.vscape.dto.WatchDirectory;
import com.milefen.log.alert.Schedule;
import com.milefen.log.fields.FieldSet;
import com.milefen.log.fields.TestFieldSet;
import com.milefen.log.jreport.JReport;
import com.milefen.log.links.Link;
import com.milefen.log.search.Bucket;
import com.milefen.log.search.Query;
import com.milefen.log.search.ReplayEvent;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogSpace {
	private static final LogSpace SPACE = new LogSpace();
	final Map<String, FieldSet> fieldSets = new ConcurrentHashMap<String, FieldSet>();
	final List<Link> links = new ArrayList<Link>();

	public static LogSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	/** The matching lines of the request's window go to its handler as histogram, events, summary and status. */
	public void executeRequest(LogRequest request) {
		running.put(request.subscriber, request);
		long from = request.startTimeMs, span = Math.max(1, request.endTimeMs - from);
		List<Map<String, Bucket>> histo = new ArrayList<Map<String, Bucket>>();
		for (int b = 0; b < BUCKETS; b++) {
			Map<String, Bucket> series = new TreeMap<String, Bucket>();
			for (Query query : request.queries) series.put(String.valueOf(query.sourcePosition()), new Bucket(from + b * span / BUCKETS, from + (b + 1) * span / BUCKETS));
			histo.add(series);
		}
		List<ReplayEvent> events = new ArrayList<ReplayEvent>();
		Map<String, Map<String, Integer>> summary = new TreeMap<String, Map<String, Integer>>();
		Map<String, FieldSet> withDefaults = new HashMap<String, FieldSet>();
		int total = 0;
		for (Map.Entry<File, WatchDirectory> file : files(request.fileExcludes, request.fileFilter, request.fileIncludes).entrySet()) {
			for (LogEvent event : read(file.getKey(), file.getValue())) {
				if (request.cancelled || event.getTime() < from || event.getTime() >= from + span) continue;
				total++;
				event.querySourceIndex = -1;
				for (Query query : request.queries) {
					if (!query.matches(event.rawData, event.fieldSetId())) continue;
					histo.get((int) ((event.getTime() - from) * BUCKETS / span)).get(String.valueOf(query.sourcePosition())).hits++;
					if (event.querySourceIndex < 0) event.querySourceIndex = query.sourcePosition();
				}
				if (event.querySourceIndex < 0) continue;
				event.subscriber = request.subscriber;
				events.add(event);
				if (!request.summaryRequired) continue;
				event.populateFieldValues(Set.of(), withDefaults.computeIfAbsent(event.fieldSetId(), id -> fieldSets.get(id).copy().addDefaultFields(id, "", "", "", "", "", true)));
				for (int i = 0; i < event.fieldTitles.size(); i++) summary.computeIfAbsent(event.fieldTitles.get(i), f -> new TreeMap<String, Integer>()).merge(event.fieldValues.get(i), 1, Integer::sum);
			}
		}
		LogReplayHandler handler = aggSpace.handlers.get(request.subscriber);
		if (request.search) handler.handle(host, request.subscriber, total, new HashMap<String, Object>(Map.of("histo", histo)));
		if (request.replay != null) {
			events.sort(Comparator.comparingLong(ReplayEvent::getTime));
			int limit = Math.min(request.replay.limit, events.size());
			int start = request.replay.type == ReplayType.START ? 0 : events.size() - limit;
			handler.handle(new ArrayList<ReplayEvent>(events.subList(start, start + limit)));
		}
		if (request.summaryRequired) {
			Bucket bucket = new Bucket(from, from + span);
			bucket.hits = events.size();
			bucket.subscriber = request.subscriber;
			bucket.summary = summary;
			handler.handleSummary(bucket);
		}
		handler.status(host, request.subscriber, (request.cancelled ? "Cancelled" : "Complete") + " hits:" + events.size() + " events:" + total);
	}
	public boolean cancel(String subscriber) {
		LogRequest request = running.remove(subscriber);
		if (request != null) request.cancel();
		return request != null;
	}
	public Map<String, FieldSet> fieldSets() {
		return fieldSets;
	}
	public FieldSet getFieldSet(String id) {
		return fieldSets.get(id);
	}
	public List<Link> getLinks() {
		return links;
	}
	final Map<String, Search> searches = new ConcurrentHashMap<String, Search>();
	final Map<String, SearchSet> dashboards = new ConcurrentHashMap<String, SearchSet>();
	final Map<String, BookMark> bookmarks = new ConcurrentHashMap<String, BookMark>();

	public Map<String, Search> searches() {
		return searches;
	}
	public Map<String, SearchSet> dashboards() {
		return dashboards;
	}
	public Map<String, BookMark> bookmarks() {
		return bookmarks;
	}
	public final Map<String, IndexedPattern> indexes = new ConcurrentHashMap<String, IndexedPattern>();

	/** The index whose pattern, where '*' stands for any text, matches the whole term, or null. */
	public IndexedPattern getIndexFor(String term) {
		return indexes.values().stream().filter(index -> term.matches(("\\Q" + index.pattern + "\\E").replace("*", "\\E.*\\Q"))).findFirst().orElse(null);
	}

	private static final Logger LOGGER = Logger.getLogger(LogSpace.class);
	public static final String BASIC = "basic";
	public static final int BUCKETS = 60;
	public final String host = hostName();
	public LogFilters filters = new LogFilters();
	final Map<String, WatchDirectory> watches = new ConcurrentHashMap<String, WatchDirectory>();
	final Map<String, String> fileFieldSets = new ConcurrentHashMap<String, String>();
	final Map<String, LogRequest> running = new ConcurrentHashMap<String, LogRequest>();
	final Map<File, long[]> seen = new ConcurrentHashMap<File, long[]>();
	int liveEvents;
	final AggSpace aggSpace = AggSpaceImpl.getRemoteService(null, null, null);
	{
		fieldSets.put(BASIC, TestFieldSet.getBasicFieldSet());
		ExecutorService.newScheduledThreadPool(1, "log-space").scheduleWithFixedDelay(this::follow, 1, 1, TimeUnit.SECONDS);
	}

	public static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
	public static boolean empty(String text) {
		return text == null || text.isBlank();
	}
	/** Whether a name matches one of the comma-separated masks, where "*" stands for any text; any name matches no masks. */
	public static boolean match(String masks, String... names) {
		if (empty(masks)) return true;
		for (String mask : masks.split(",")) {
			String regex = Pattern.quote(mask.trim()).replace("*", "\\E.*\\Q");
			if (Stream.of(names).anyMatch(name -> name.matches(regex))) return true;
		}
		return false;
	}
	static DateTimeFormatter timeFormat(WatchDirectory watch) {
		return DateTimeFormat.forPattern(empty(watch.timeFormat) ? "yyyy-MM-dd HH:mm:ss" : watch.timeFormat);
	}

	/** The time the format reads at that position of the text, or Long.MIN_VALUE. */
	public static long time(DateTimeFormatter format, String text, int position) {
		MutableDateTime time = new MutableDateTime(0L);
		try {
			return format.parseInto(time, text, position) > 0 ? time.getMillis() : Long.MIN_VALUE;
		} catch (IllegalArgumentException e) {
			return Long.MIN_VALUE;
		}
	}
	public synchronized String addWatch(WatchDirectory watch) {
		if (empty(watch.dir) || !new File(watch.dir).isDirectory()) return "Directory does not exist:" + watch.dir;
		try {
			timeFormat(watch);
		} catch (IllegalArgumentException e) {
			return "Invalid time format:" + watch.timeFormat;
		}
		if (empty(watch.pattern)) watch.pattern = "*";
		if (empty(watch.id)) watch.id = new File(watch.dir, watch.pattern).getPath();
		watches.put(watch.id, watch);
		markRead();
		return "Watching:" + watch.id;
	}
	public Map<String, WatchDirectory> watches() {
		return watches;
	}
	/** The watched files, with their watch, that are not excluded and match each include. */
	public Map<File, WatchDirectory> files(String exclude, String... includes) {
		Map<File, WatchDirectory> files = new TreeMap<File, WatchDirectory>();
		for (WatchDirectory watch : watches.values()) {
			try (Stream<Path> paths = Files.walk(Paths.get(watch.dir), watch.recurse ? Integer.MAX_VALUE : 1)) {
				paths.map(Path::toFile).filter(f -> f.isFile() && match(watch.pattern, f.getName()) && (empty(exclude) || !match(exclude, f.getName(), f.getPath()))
						&& Stream.of(includes).allMatch(include -> match(include, f.getName(), f.getPath()))).forEach(f -> files.put(f, watch));
			} catch (Exception e) {
				LOGGER.warn("Cannot list:" + watch.dir + " " + e);
			}
		}
		return files;
	}
	/** The lines of a watched file, none for a file no watch holds. */
	public List<LogEvent> read(String dir, String name) {
		File file = new File(dir, name);
		WatchDirectory watch = files(null).get(file);
		return watch == null ? List.of() : read(file, watch);
	}
	/** A line's time is its leading timestamp, else the line before's, else the file's; its type the first field set matching it. */
	List<LogEvent> read(File file, WatchDirectory watch) {
		List<LogEvent> lines = new ArrayList<LogEvent>();
		String assigned = fileFieldSets.get(file.getPath());
		List<FieldSet> sets = fieldSets.values().stream().filter(set -> set.getId().equals(assigned) || !set.getId().equals(BASIC) && !empty(set.fileMask) && match(set.fileMask, file.getName(), file.getPath()))
				.sorted(Comparator.comparingInt(set -> set.getId().equals(assigned) ? Integer.MIN_VALUE : -set.priority)).toList();
		DateTimeFormatter format = timeFormat(watch);
		long time = file.lastModified();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
				long parsed = time(format, line, 0);
				if (parsed != Long.MIN_VALUE) time = parsed;
				String type = sets.stream().filter(set -> set.values(line) != null).findFirst().map(FieldSet::getId).orElse(BASIC);
				lines.add(new LogEvent(time, host, file, lines.size() + 1, type, line));
			}
		} catch (IOException e) {
			LOGGER.warn("Cannot read:" + file + " " + e);
		}
		return lines;
	}
	public String assign(String fieldSetId, File file) {
		if (!fieldSets.containsKey(fieldSetId)) return "No such field set:" + fieldSetId;
		fileFieldSets.put(file.getPath(), fieldSetId);
		return "Assigned " + fieldSetId + " to " + file.getPath();
	}
	/** The watched files count as read, so only lines added later go out live. */
	void markRead() {
		files(null).forEach((file, watch) -> seen.computeIfAbsent(file, f -> new long[] { f.length(), read(f, watch).size() }));
	}
	/** New lines passing the log filters go to the aggregation space's event listeners. */
	synchronized void follow() {
		try {
			for (Map.Entry<File, WatchDirectory> file : files(null).entrySet()) {
				long length = file.getKey().length();
				long[] last = seen.get(file.getKey());
				if (last != null && last[0] == length) continue;
				List<LogEvent> lines = read(file.getKey(), file.getValue());
				seen.put(file.getKey(), new long[] { length, lines.size() });
				for (LogEvent line : lines.subList(last == null || last[1] > lines.size() ? 0 : (int) last[1], lines.size())) {
					if (!filters.passes(line.rawData)) continue;
					liveEvents++;
					for (LogEventListener listener : aggSpace.eventListeners.values()) listener.handle(line);
				}
			}
		} catch (Throwable t) {
			LOGGER.warn("Following the watched files failed", t);
		}
	}
	public List<LogReplayRequestState> requests() {
		return running.values().stream().map(LogReplayRequestState::new).toList();
	}
	public LogStats stats() {
		LogStats stats = new LogStats();
		Map<File, WatchDirectory> files = files(null);
		stats.watches = watches.size();
		stats.files = files.size();
		stats.bytes = files.keySet().stream().mapToLong(File::length).sum();
		stats.fieldSets = fieldSets.size();
		stats.requests = running.size();
		stats.liveEvents = liveEvents;
		return stats;
	}
	private static XStream xstream() {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.milefen.**" });
		return xstream;
	}
	public String config() {
		return xstream().toXML(new Object[] { new ArrayList<WatchDirectory>(watches.values()), new ArrayList<FieldSet>(fieldSets.values()), filters, fileFieldSets });
	}
	@SuppressWarnings("unchecked")
	public synchronized String upload(String xml, boolean merge) {
		try {
			Object[] config = (Object[]) xstream().fromXML(xml);
			if (!merge) {
				watches.clear();
				fieldSets.keySet().retainAll(Set.of(BASIC));
				fileFieldSets.clear();
			}
			for (WatchDirectory watch : (List<WatchDirectory>) config[0]) watches.put(watch.id, watch);
			for (FieldSet set : (List<FieldSet>) config[1]) fieldSets.put(set.getId(), set);
			fileFieldSets.putAll((Map<String, String>) config[3]);
			filters = (LogFilters) config[2];
			markRead();
			return (merge ? "Merged" : "Replaced") + " log config: " + watches.size() + " watches, " + fieldSets.size() + " field sets";
		} catch (Exception e) {
			return "Failed to upload log config:" + e;
		}
	}
	final Map<String, JReport> reports = new ConcurrentHashMap<String, JReport>();
	final Map<String, Schedule> schedules = new ConcurrentHashMap<String, Schedule>();

	public Map<String, JReport> reports() {
		return reports;
	}
	public Map<String, Schedule> schedules() {
		return schedules;
	}
}
