/*
 * Implements the dashboard service by connecting, in its constructor, to remote log, aggregation,
 * resource, monitor, deployment, admin and licence spaces through one proxy factory and one
 * scheduler. It also wires up handlers that feed shared maps of registered resources, allocations
 * and live log events. The public methods are thin front ends: they read or change maps those
 * spaces and handlers expose, then return data objects or a status string, and many return a
 * failure as a message rather than throwing it. Log searches and reports run through the replay
 * handler under a subscriber id, which print starts, pages and cancels in that order. The chart
 * methods build their time axes with the shared times helpers.
 */
package com.milefen.dashboard.server;

import com.milefen.admin.AdminConfig;
import com.milefen.admin.AdminSpace;
import com.milefen.admin.EmailConfig;
import com.milefen.admin.LicenceServer;
import com.milefen.admin.User;
import com.milefen.common.DateUtil;
import com.milefen.common.concurrent.ExecutorService;
import com.milefen.common.plot.XZPoint;
import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.dto.IndexStatus;
import com.milefen.dashboard.server.dto.LogInput;
import com.milefen.dashboard.server.dto.ReportDisplayItem;
import com.milefen.dashboard.server.search.SearchInteractiveTooltip;
import com.milefen.dashboard.server.vscape.dto.AppName;
import com.milefen.dashboard.server.vscape.dto.AppRuntimeOverview;
import com.milefen.dashboard.server.vscape.dto.AppServiceOverview;
import com.milefen.dashboard.server.vscape.dto.ChartItem;
import com.milefen.dashboard.server.vscape.dto.HostAndSource;
import com.milefen.dashboard.server.vscape.dto.InvokeResult;
import com.milefen.dashboard.server.vscape.dto.Licence;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.dashboard.server.vscape.dto.LogLine;
import com.milefen.dashboard.server.vscape.dto.MetricText;
import com.milefen.dashboard.server.vscape.dto.Metrics;
import com.milefen.dashboard.server.vscape.dto.ResourceGroup;
import com.milefen.dashboard.server.vscape.dto.ResourceSummary;
import com.milefen.dashboard.server.vscape.dto.Search;
import com.milefen.dashboard.server.vscape.dto.ServiceInfo;
import com.milefen.dashboard.server.vscape.dto.ServicesAlloc;
import com.milefen.dashboard.server.vscape.dto.Usage;
import com.milefen.dashboard.server.vscape.dto.WatchDirectory;
import com.milefen.dashboard.server.vscape.dto.XYSeriesPoint;
import com.milefen.dashboard.server.vscape.handlers.ClientWebSocketFeed;
import com.milefen.dashboard.server.vscape.handlers.HistoCache;
import com.milefen.dashboard.server.vscape.handlers.LogReplayHandlerImpl;
import com.milefen.dashboard.server.vscape.handlers.LogSpaceEventHandler;
import com.milefen.dashboard.server.vscape.handlers.MetricsHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceAllocHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceRegisterHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceReqEventHandler;
import com.milefen.dashboard.server.vscape.handlers.WorkAssignmentHandlerImpl;
import com.milefen.log.LogProperties;
import com.milefen.log.alert.Schedule;
import com.milefen.log.fields.FieldSet;
import com.milefen.log.jreport.JReport;
import com.milefen.log.links.Link;
import com.milefen.log.space.AggSpace;
import com.milefen.log.space.AggSpaceImpl;
import com.milefen.log.space.IndexedPattern;
import com.milefen.log.space.LogEvent;
import com.milefen.log.space.LogFilters;
import com.milefen.log.space.LogReplayRequestState;
import com.milefen.log.space.LogSpace;
import com.milefen.log.space.LogStats;
import com.milefen.log.space.SearchSet;
import com.milefen.log.space.agg.AggEngineState;
import com.milefen.log.space.agg.ClientHistoItem;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.agent.ResourceProfile;
import com.milefen.vso.deploy.DeploymentService;
import com.milefen.vso.deploy.DeploymentService.App;
import com.milefen.vso.lookup.LookupSpace;
import com.milefen.vso.monitor.MonitorSpace;
import com.milefen.vso.resource.Allocation;
import com.milefen.vso.resource.ResourceSpace;
import com.milefen.vso.work.WorkAssignment;

import flex.messaging.MessageBroker;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;
import flex.messaging.util.UUIDUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.management.MBeanOperationInfo;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The service the delegator forwards to: it works through the log, aggregation, resource, monitor
 * and lookup spaces and the handlers under vscape/handlers, which it creates and registers.
 */
public class DashboardServiceConnected implements DashboardService {
	private static final Logger LOGGER = Logger.getLogger(DashboardServiceConnected.class);
	/**
	 * Identity passed to every getRemoteService call here, and prefixed to the host name to form
	 * the proxy factory's endpoint name.
	 */
	private static final String WHO_AM_I = "Dashboard";
	/** An SLA: metric, operator, limit, as in "cpuLoad < 4". */
	private static final Pattern SLA = Pattern.compile("(\\w+)\\s*([<>])\\s*(-?\\d+(?:\\.\\d+)?)");

	/**
	 * Pool of four threads shared by the proxy factory, the resource register handler, the log
	 * event handler and the replay handler; the replay handler receives it for two parameters.
	 */
	final ScheduledExecutorService scheduler = ExecutorService.newScheduledThreadPool(4, "dashboard");
	/**
	 * Local lookup through which each remote space below is resolved.
	 */
	final LookupSpace lookupSpace = new LookupSpace();
	/**
	 * Owns this process's endpoint; it must exist before any space or handler is created, since
	 * all of them take it or its endpoint.
	 */
	final ProxyFactory proxyFactory;
	final AggSpace aggSpace;
	final LogSpace logSpace;
	/**
	 * Besides resource details, it holds the resource groups, which the group methods read and
	 * write directly.
	 */
	final ResourceSpace resourceSpace;
	final MonitorSpace monitorSpace;
	/**
	 * Handed to ResourceRegisterHandler; getLostResources reads its keys as the resource ids this
	 * dashboard has seen.
	 */
	final Map<String, ResourceProfile> resourceMap = new ConcurrentHashMap<String, ResourceProfile>();
	/**
	 * Handed to ResourceAllocHandler; this class never reads it directly.
	 */
	final Map<String, Allocation> resourceAllocMap = new ConcurrentHashMap<String, Allocation>();
	/**
	 * Live log events, shared with LogSpaceEventHandler; the skip list keeps them in key order, so
	 * loadLogLiveEventsPage pages them sorted by key.
	 */
	final Map<Long, LogEvent> logEvents = new ConcurrentSkipListMap<Long, LogEvent>();
	final MetricsHandler metricsHandler;
	final ResourceRegisterHandler resourceRegisterHandler;
	final ResourceAllocHandler resourceAllocHandler;
	final ResourceReqEventHandler resourceReqEventHandler;
	/**
	 * Supplies the deployed apps, the stored SLAs, the replicated file store root and the uploads
	 * directory used by many methods below.
	 */
	final DeploymentService deployment;
	/**
	 * Source of work assignments, service counts at a time, total allocations and resource-hours
	 * for the app and chart methods.
	 */
	final WorkAssignmentHandlerImpl workAssignmentHandler;
	final LogSpaceEventHandler logSpaceEventHandler;
	/**
	 * Shared with the replay handler; loadLogHistogram answers from it before asking the handler.
	 */
	final HistoCache histoCache = new HistoCache();
	/**
	 * Runs searches and replays keyed by subscriber id, and serves their pages, histograms and
	 * summaries.
	 */
	final LogReplayHandlerImpl logReplayHandler;
	final SearchInteractiveTooltip searchTooltip = new SearchInteractiveTooltip();
	/**
	 * Per-thread session holder: authenticate and authenticateAgainstSession set the username,
	 * while getUserSession and isSessionValid read it.
	 */
	final ThreadLocalSession session = new ThreadLocalSession();
	final ReportWriter reportWriter = new ReportWriter();
	/**
	 * Holds users, email settings and security configuration, which the admin methods read and
	 * change in place.
	 */
	final AdminSpace adminSpace;
	final LicenceServer licenceServer;

	/**
	 * The order of these steps matters: the proxy factory first, then the remote spaces it
	 * resolves, then the handlers that take those spaces.
	 */
	public DashboardServiceConnected() {
		// The endpoint name is "Dashboard@" followed by the host name.
		proxyFactory = new ProxyFactory(WHO_AM_I + "@" + LogSpace.hostName(), scheduler);
		aggSpace = AggSpaceImpl.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		logSpace = LogSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		resourceSpace = ResourceSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		monitorSpace = MonitorSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		adminSpace = AdminSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		licenceServer = LicenceServer.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		metricsHandler = new MetricsHandler(monitorSpace, proxyFactory);
		try {
			// Registration can throw a checked exception; it is wrapped so that a failure aborts
			// construction of the whole service.
			resourceRegisterHandler = new ResourceRegisterHandler("", resourceSpace, proxyFactory.getEndPoint(), proxyFactory, resourceMap, scheduler);
		} catch (Exception e) {
			throw new RuntimeException("Failed to register with the ResourceSpace", e);
		}
		resourceAllocHandler = new ResourceAllocHandler(resourceSpace, proxyFactory.getEndPoint(), proxyFactory, resourceAllocMap);
		resourceReqEventHandler = new ResourceReqEventHandler(resourceSpace, proxyFactory.getEndPoint(), proxyFactory);
		deployment = DeploymentService.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		workAssignmentHandler = new WorkAssignmentHandlerImpl(deployment);
		logSpaceEventHandler = new LogSpaceEventHandler(logSpace, logEvents, aggSpace, scheduler);
		// The one scheduler fills both executor parameters of the replay handler.
		logReplayHandler = new LogReplayHandlerImpl(logSpace, aggSpace, proxyFactory, scheduler, scheduler, histoCache);
		LOGGER.info("Connected to the spaces as:" + proxyFactory.getEndPoint());
	}

	/**
	 * The start index is clamped to 0 and the end to the list size, and each line is numbered from
	 * 1. With 10 lines, from -3 and count 5 give indexes 0 and 1, numbered 1 and 2; from 8 gives
	 * indexes 8 and 9; from 12 gives an empty page.
	 */
	private static List<LogLine> logLines(List<LogEvent> lines, int from, int count) {
		return IntStream.range(Math.max(from, 0), Math.min(from + count, lines.size())).mapToObj(i -> new LogLine(i + 1, lines.get(i).getTime(), lines.get(i).rawData)).toList();
	}

	/** A field set of the client's fields; its expression must compile. */
	private static FieldSet fieldSet(String id, String fileMask, int priority, String expression, List<ASObject> fields) {
		FieldSet set = new FieldSet(id, expression, fileMask, priority);
		// Each client object contributes its "name" and "funct" entries as one field, in the order
		// given.
		for (ASObject field : fields) set.fields.add(new FieldSet.Field((String) field.get("name"), "", (String) field.get("funct")));
		// The values are discarded; both callers of this helper catch PatternSyntaxException
		// around it.
		set.values("");
		return set;
	}

	/**
	 * A null uid is looked up as the empty key. An unknown id gets a fresh User holding that id,
	 * with empty file excludes and includes, and the default is built on every call.
	 */
	private User user(String uid) {
		return adminSpace.users().getOrDefault(uid == null ? "" : uid, new User(uid, null, null, "", null, null, "", null, null));
	}

	/** The times a granularity apart after the first, up to the last; or the dates given. */
	private static List<Long> times(Date[] dates, long from, long to, int secondsOfGranularity) {
		List<Long> times = new ArrayList<Long>();
		// A granularity below one second is raised to one, so the loop below always advances.
		long step = Math.max(1, secondsOfGranularity) * 1000L;
		// Dates, when given, replace the range entirely. Otherwise the times start one step after
		// from and stop at to inclusive: from 0 to 3000 at 1 s gives 1000, 2000 and 3000, and from
		// after to gives none.
		if (dates != null && dates.length > 0) for (Date date : dates) times.add(date.getTime());
		else for (long time = from + step; time <= to; time += step) times.add(time);
		return times;
	}

	/** The count of times a granularity apart up to the effective time. */
	private static List<Long> times(Date effectiveTime, int count, int secondsOfGranularity) {
		// Reaching back count steps yields exactly count times ending at the effective time. For
		// count 3 at 60 s with effective time T this gives T-120000, T-60000 and T; a count of 0
		// or less gives none.
		return times(null, effectiveTime.getTime() - count * Math.max(1, secondsOfGranularity) * 1000L, effectiveTime.getTime(), secondsOfGranularity);
	}

	/** A file of the replicated file store. */
	public static class FileItem {
		public String name;
		/**
		 * Relative to the replicated file store root, as loadReplicatedFiles builds it.
		 */
		public String path;
		/**
		 * Length in bytes, as File.length reports it.
		 */
		public long size;
		/**
		 * Milliseconds since the epoch, or 0 when File.lastModified cannot read it.
		 */
		public long lastModified;

		public FileItem() {}

		/**
		 * Reads size and time from the file at construction, so the item does not follow later
		 * changes to the file.
		 */
		public FileItem(File file, String path) {
			this.name = file.getName();
			this.path = path;
			this.size = file.length();
			this.lastModified = file.lastModified();
		}
	}

	/**
	 * Reads "version" from the dashboard.properties classpath resource. A missing resource makes
	 * load fail on a null stream, which is only logged, so the answer is "unknown".
	 */
	public String getVersion() {
		Properties properties = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/dashboard.properties")) {
			properties.load(in);
		} catch (Exception e) {
			LOGGER.warn("No version:" + e);
		}
		return properties.getProperty("version", "unknown");
	}
	/**
	 * The XML and the not-found message share one String result, so callers must tell them apart
	 * by content.
	 */
	public String getAppXML(String appName) {
		App app = deployment.apps.get(appName);
		return app == null ? "Application not found:" + appName : app.xml;
	}
	/**
	 * Builds an AppName per deployed app from its service count and current work. It then keeps
	 * those whose name contains nameFilter and whose status contains utilFilter upper-cased; a
	 * null filter passes everything.
	 */
	public List<AppName> getAppNames(String nameFilter, String utilFilter) {
		// The util filter is part of the status.
		return deployment.apps.values().stream().map(app -> new AppName(app.name, app.services.size(), workAssignmentHandler.getWork(app.name)))
				.filter(app -> (nameFilter == null || app.name.contains(nameFilter)) && (utilFilter == null || app.status.contains(utilFilter.toUpperCase()))).collect(Collectors.toList());
	}
	/**
	 * Reuses getAppRuntimeOverview on a one-element list, where an empty result means the app is
	 * not deployed.
	 */
	public String getAppPortalOverview(String appName) {
		List<AppRuntimeOverview> apps = getAppRuntimeOverview(Arrays.asList(appName));
		if (apps.isEmpty()) return "Application not found:" + appName;
		AppRuntimeOverview app = apps.get(0);
		// Formats name, status, running and total services, allocations, resources and the
		// deployed value into one line.
		return String.format("%s %s: %d of %d services running, %d allocated on %d resources, deployed %s", app.name, app.status, app.running, app.services, app.allocated, app.resources, app.deployed);
	}
	/**
	 * Passes an empty query, leaving it to ResourceSpace.matches to decide which services pass.
	 */
	public List<AppServiceOverview> getAppServicesOverview(String appName) {
		return loadAppServicesForQuery(appName, "");
	}
	/**
	 * Uses the broker found under a null id. A missing broker or any exception while publishing
	 * comes back as a text answer instead of being thrown.
	 */
	public String clientPublish(String topic, Object msg) {
		MessageBroker broker = MessageBroker.getMessageBroker(null);
		if (broker == null) return "Failed to publish to:" + topic + " no message broker";
		try {
			ClientWebSocketFeed.publish(broker, topic, null, msg);
			return "Published to:" + topic;
		} catch (Exception e) {
			return "Failed to publish to:" + topic + " " + e.getMessage();
		}
	}
	public List<ServicesAlloc> getServicesAllocationHistory(String appName, String[] serviceNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		// Crosses every time with every service name and values each pair by the service count at
		// that time. Three times and two services give six entries, grouped by time.
		return times(effectiveTime, amountToGet, secondsOfGranularity).stream()
				.flatMap(time -> Arrays.stream(serviceNames).map(service -> new ServicesAlloc(service, time, workAssignmentHandler.getServiceCountAtTime(appName, service, time).getY()))).collect(Collectors.toList());
	}
	public List<ChartItem> getServiceAllocationHistory(String appName, String serviceName, Date[] dates, int fromTimeSecs, int toTimeSecs, int secondsOfGranularity, boolean overlaySLA) {
		// The seconds are before now; the SLA overlay is the service's resource requests.
		long now = System.currentTimeMillis();
		List<ChartItem> result = new ArrayList<ChartItem>();
		// Both bounds are seconds before now, so a span from 3600 to 0 covers the last hour. If
		// from is the smaller, the range yields no times unless dates are given.
		for (long time : times(dates, now - fromTimeSecs * 1000L, now - toTimeSecs * 1000L, secondsOfGranularity)) {
			result.add(new ChartItem(serviceName, time, workAssignmentHandler.getServiceCountAtTime(appName, serviceName, time).getY()));
			// The overlay adds an "SLA" item right after each service item, counting request
			// events under the service's owner id over one granularity window ending at that time.
			if (overlaySLA) result.add(new ChartItem("SLA", time, resourceReqEventHandler.getCount(ResourceSpace.ownerId(appName, serviceName), time, secondsOfGranularity * 1000L)));
		}
		return result;
	}
	public String getSystemOverview(String nameFilter, String utilFilter) {
		// Each matching app is looked up again by name for its one-line overview, and every line
		// ends with a newline.
		return getAppNames(nameFilter, utilFilter).stream().map(app -> getAppPortalOverview(app.name) + "\n").collect(Collectors.joining());
	}
	/**
	 * Order of appNames matters when stacking, because the totals run through the apps in that
	 * order.
	 */
	public List<ChartItem> loadResourceCountHistory(List<String> appNames, int numberOfItems, Date effectiveTime, int secondsOfGranularity, boolean stacked) {
		List<ChartItem> result = new ArrayList<ChartItem>();
		for (long time : times(effectiveTime, numberOfItems, secondsOfGranularity)) {
			long total = 0;
			for (String app : appNames) {
				long count = resourceRegisterHandler.getAppResourceCount(app, time).getY();
				total += count;
				// Stacked values are running totals across apps at the same time: counts 2 then 3
				// give 2 and 5. Unstacked, each app keeps its own count.
				result.add(new ChartItem(app, time, stacked ? total : count));
			}
		}
		return result;
	}
	/**
	 * For each time it takes every series the request-event handler knows at that moment and
	 * counts over one granularity window. The series set is read again for each time.
	 */
	public List<ChartItem> loadSLAEventData(int numberOfItems, Date effectiveTime, int secondsOfGranularity) {
		return times(effectiveTime, numberOfItems, secondsOfGranularity).stream()
				.flatMap(time -> resourceReqEventHandler.getSeries().stream().map(series -> new ChartItem(series, time, resourceReqEventHandler.getCount(series, time, secondsOfGranularity * 1000L)))).collect(Collectors.toList());
	}
	/**
	 * Apps not deployed are skipped silently, so the result can be shorter than appNames and no
	 * longer aligned with it.
	 */
	public List<AppRuntimeOverview> getAppRuntimeOverview(List<String> appNames) {
		List<AppRuntimeOverview> result = new ArrayList<AppRuntimeOverview>();
		for (String name : appNames) {
			App app = deployment.apps.get(name);
			List<WorkAssignment> work = workAssignmentHandler.getWork(name);
			// Resources are counted at the current time. Allocations are the sum of allocation
			// counts over the app's work ids.
			if (app != null) result.add(new AppRuntimeOverview(name, app.services.size(), work, app.deployed, resourceRegisterHandler.getAppResourceCount(name, System.currentTimeMillis()).getY(), work.stream().mapToLong(w -> resourceAllocHandler.getAllocCount(w.id)).sum()));
		}
		return result;
	}
	/**
	 * Each group is stored as a {selector, description} pair. The size column runs the selector as
	 * a resource query, so it reflects current resources. A null query lists every group;
	 * otherwise the name must contain it.
	 */
	public List<ResourceGroup> loadResourceGroups(String query) {
		List<ResourceGroup> result = new ArrayList<ResourceGroup>();
		resourceSpace.groups.forEach((name, group) -> {
			if (query == null || name.contains(query)) result.add(new ResourceGroup(name, group[0], group[1], resourceSpace.findResourceIdsBy(group[0]).size()));
		});
		return result;
	}
	/**
	 * A null or empty name is ignored without a message, and an existing name is overwritten;
	 * either way the full group list comes back.
	 */
	public List<ResourceGroup> saveResourceGroup(String name, String selector, String description) {
		if (name != null && name.length() > 0) resourceSpace.groups.put(name, new String[] { selector, description });
		return loadResourceGroups(null);
	}
	/**
	 * Removing an unknown name changes nothing, and the full group list is still returned.
	 */
	public List<ResourceGroup> deleteResourceGroup(String name) {
		resourceSpace.groups.remove(name);
		return loadResourceGroups(null);
	}
	/**
	 * Pages are zero-based: page 2 with pageSize 10 skips 20 ids. The long cast keeps page times
	 * pageSize from overflowing int.
	 */
	public List<ResourceSummary> loadResourceInfoForQuery(String query, int page, int pageSize, String userField) {
		return resourceSpace.findResourceIdsBy(query).stream().skip((long) page * pageSize).limit(pageSize).map(id -> new ResourceSummary(resourceSpace.getResourceDetails(id).getProperties(), userField)).collect(Collectors.toList());
	}
	public String editResourceProperties(String id, String ep, String type, String location, String maxHeap) {
		return resourceSpace.edit(id, ep, type, location, maxHeap);
	}
	/**
	 * Returns the profile's property map as text, or a not-found message in the same String.
	 */
	public String getResourceInfo(String resourceId) {
		ResourceProfile profile = resourceSpace.getResourceDetails(resourceId);
		return profile == null ? "Resource not found:" + resourceId : profile.getProperties().toString();
	}
	/**
	 * Returns the log space's filters object itself, the same one saveLogFilters changes.
	 */
	public LogFilters getLogFilters() {
		return logSpace.filters;
	}
	/**
	 * Replaces both arrays on that shared filters object, storing null arrays as given.
	 */
	public String saveLogFilters(String[] includes, String[] excludes) {
		logSpace.filters.includes = includes;
		logSpace.filters.excludes = excludes;
		return "Saved log filters";
	}
	/**
	 * Each mask is the watch directory joined with its file pattern, as getLogInputs builds it.
	 */
	public List<String> getLogFileWatchMasks() {
		return getLogInputs().stream().map(input -> input.location).toList();
	}
	/**
	 * Only searches whose owner equals username are named; a null username gives an empty list.
	 */
	public List<String> getLogSearchNames(String username) {
		return namesOf(logSpace.searches().values(), search -> search.owner, search -> search.name, username);
	}
	/**
	 * mode is not used. The name may be a search or a report, and print decides which; the output
	 * name defaults to it.
	 */
	public String printSeachToPDF(String searchName, long fromTimeMs, long toTimeMs, String userId, int mode) {
		return print(userId, searchName, null, new Date(fromTimeMs), new Date(toTimeMs));
	}
	/** Prints the lines of a report's searches, or of one search, over the window (from null: each search's period to now). */
	private String print(String userId, String name, String output, Date from, Date to) {
		// String.valueOf turns a null name into "null", so no null key reaches the map.
		JReport report = logSpace.reports().get(String.valueOf(name));
		List<LogFileLine> lines = new ArrayList<LogFileLine>();
		try {
			// A name with no report behind it is treated as a single search name.
			for (String searchName : report == null ? Arrays.asList(name) : report.searches) {
				// No overrides are passed, so each saved search runs with its own filters, file
				// filter, variables and period.
				Search search = getLogSearch(searchName, null, 0, null);
				// Any missing search aborts the whole print, and lines already gathered are
				// dropped.
				if (search == null) return "Search not found:" + searchName;
				// A fresh subscriber per search keeps each replay's results apart in the handler.
				String subscriber = "report-" + UUIDUtils.createUUID();
				Date end = to == null ? new Date() : to;
				// Without from, the search's own replayPeriod is used. Otherwise the window is
				// whole minutes, truncated: 10:00 to 10:02:59 gives 2. Replay is requested so that
				// lines are produced.
				String answer = executeLogSearch(userId, subscriber, "", "", search.filters, search.fileFilter, search.variables, end, from == null ? search.replayPeriod : (int) ((end.getTime() - from.getTime()) / 60000), true, "", false);
				// executeLogSearch answers with the subscriber on success and with the exception
				// message otherwise, so any other answer is a failure.
				if (!subscriber.equals(answer)) return "Failed to search:" + searchName + " " + answer;
				// Only page 0 is read, sized to the server's replay store limit, so that one page
				// holds what the server keeps.
				lines.addAll(logReplayHandler.getReplayPage(subscriber, 0, LogProperties.getMaxReplayEventsStoreOnServer(), null));
				// The request is cancelled as soon as its lines are copied, before the next search
				// starts.
				logReplayHandler.cancelRequest(subscriber);
			}
			// An empty output falls back to the name, and a bare search uses its name as the
			// title. executeReportSchedule treats an answer starting with "reports/" as a printed
			// file.
			return reportWriter.print(userId, LogSpace.empty(output) ? name : output, report == null ? name : report.title, lines);
		} catch (Exception e) {
			LOGGER.warn("Failed to print:" + name, e);
			return "Failed to print:" + name + " " + e.getMessage();
		}
	}
	/**
	 * Returns a new Search, not the stored one, so overrides never touch the saved copy. An empty
	 * override keeps the saved file filter or variables, and a duration above 0 replaces
	 * replayPeriod. The result is null when no such search exists.
	 */
	public Search getLogSearch(String reportName, String userProvidedVars, int overrideDuration, String overrideFileFilter) {
		Search s = logSpace.searches().get(reportName);
		return s == null ? null : new Search(s.name, s.title, s.owner, s.filters, LogSpace.empty(overrideFileFilter) ? s.fileFilter : overrideFileFilter, s.palette, overrideDuration > 0 ? overrideDuration : s.replayPeriod, LogSpace.empty(userProvidedVars) ? s.variables : userProvidedVars);
	}
	public String deleteLogSearch(String name) {
		return logSpace.searches().remove(name) == null ? "No search:" + name : "Deleted search:" + name;
	}
	/**
	 * A search with an existing name is replaced.
	 */
	public String saveLogSearch(Search report) {
		if (LogSpace.empty(report.name)) return "Failed to save search: a name is required";
		logSpace.searches().put(report.name, report);
		return "Saved search:" + report.name;
	}
	public String logSearchComplete(String type, String word) {
		return searchTooltip.complete(type, word);
	}
	/**
	 * Builds a Search from the parts and saves it exactly as the object form does.
	 */
	public String saveLogSearch(String name, String title, String owner, List<String> filters, String fileFilter, List<Integer> palette, int replayPeriod, String variables) {
		return saveLogSearch(new Search(name, title, owner, filters, fileFilter, palette, replayPeriod, variables));
	}
	public List<Integer> getLogEventAndHitCount(String source) {
		return logReplayHandler.getHitAndTotalCount(source);
	}
	public String executeReportSchedule(String name) {
		Schedule schedule = logSpace.schedules().get(String.valueOf(name));
		if (schedule == null) return "Schedule not found:" + name;
		// A report is printed only when the schedule generates or emails one. No window is given,
		// so each search uses its own period ending now.
		String pdf = schedule.isGeneratingReport || schedule.isEmailingReport ? print(schedule.owner, schedule.reportName, schedule.generatedReportName, null, null) : null;
		// A print answer not starting with "reports/" is an error message. It is returned before
		// any action or mail runs.
		if (pdf != null && !pdf.startsWith("reports/")) return pdf;
		// A logAction is only written to the log as a warning.
		if (!LogSpace.empty(schedule.logAction)) LOGGER.warn("Schedule:" + name + " " + schedule.logAction);
		try {
			// Actions get the printed path, or null when nothing was printed. An emailing schedule
			// then mails that same file, so a failure here skips the mail.
			reportWriter.runActions(schedule, pdf);
			if (schedule.isEmailingReport) mail(schedule.emailFrom, schedule.emailTo, schedule.emailSubject, schedule.emailMessage, pdf);
		} catch (Exception e) {
			return "Schedule failed:" + name + " " + e.getMessage();
		}
		// lastRun is stamped only after actions and mail succeed, as Joda's ISO text of the
		// current time.
		schedule.lastRun = new DateTime().toString();
		return "Ran schedule:" + name + (pdf == null ? "" : " " + pdf);
	}
	/**
	 * Resolves the printed name to a file through the report writer and refuses to send unless it
	 * is a regular file.
	 */
	private void mail(String from, String to, String subject, String text, String pdfName) throws Exception {
		File pdf = reportWriter.file(pdfName);
		if (!pdf.isFile()) throw new FileNotFoundException("No printed report:" + pdfName);
		// An empty sender becomes "dashboard@" plus the host name. An empty subject, or a null
		// text, becomes the file name.
		Mailer.send(adminSpace.emailConfig, LogSpace.empty(from) ? "dashboard@" + LogSpace.hostName() : from, to, LogSpace.empty(subject) ? pdfName : subject, text == null ? pdfName : text, pdf);
	}
	public List<String> getReportScheduleNames(String userId) {
		return namesOf(logSpace.schedules().values(), schedule -> schedule.owner, schedule -> schedule.name, userId);
	}
	public String deleteReportSchedule(String name, String userId) {
		// userId is not consulted, so any caller can delete any schedule by name.
		return logSpace.schedules().remove(String.valueOf(name)) == null ? "Schedule not found:" + name : "Deleted schedule:" + name;
	}
	public Schedule getReportSchedule(String name) {
		return logSpace.schedules().get(String.valueOf(name));
	}
	/**
	 * An empty deptScope returns every schedule; otherwise only exact department matches are
	 * returned.
	 */
	public List<Schedule> getReportSchedules(String deptScope) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		for (Schedule schedule : logSpace.schedules().values()) if (LogSpace.empty(deptScope) || deptScope.equals(schedule.deptScope)) schedules.add(schedule);
		return schedules;
	}
	/**
	 * A schedule with the same name is replaced.
	 */
	public String saveReportSchedule(Schedule schedule) {
		if (LogSpace.empty(schedule.name)) return "Schedule needs a name";
		logSpace.schedules().put(schedule.name, schedule);
		return "Saved schedule:" + schedule.name;
	}
	/**
	 * Copies every argument into a new Schedule and saves it through the object form. enabled is
	 * not set here.
	 */
	public String saveReportSchedule(String userId, String name, String reportName, String generatedReportName, String scriptAction, String copyAction, String logAction, String lastRun, String trigger, String emailFrom, String emailTo, String emailSubject, String emailMessage, boolean isLiveAlert, boolean isEmailingReport, boolean isGeneratingReport, String cron, String deptScope, String variables) {
		Schedule s = new Schedule();
		s.owner = userId;
		s.name = name;
		s.reportName = reportName;
		s.generatedReportName = generatedReportName;
		s.scriptAction = scriptAction;
		s.copyAction = copyAction;
		s.logAction = logAction;
		s.lastRun = lastRun;
		s.trigger = trigger;
		s.emailFrom = emailFrom;
		s.emailTo = emailTo;
		s.emailSubject = emailSubject;
		s.emailMessage = emailMessage;
		s.isLiveAlert = isLiveAlert;
		s.isEmailingReport = isEmailingReport;
		s.isGeneratingReport = isGeneratingReport;
		s.cron = cron;
		s.deptScope = deptScope;
		s.variables = variables;
		return saveReportSchedule(s);
	}
	/**
	 * Builds a WatchDirectory from the arguments, watchId first, and returns the log space's
	 * answer to adding it.
	 */
	public String addLogWatch(String tags, String dir, String pattern, String timeFormat, boolean recurse, String rollFormat, String rollClass, String hosts, int maxAgeDays, boolean isDW, String breakRule, String watchId) {
		return logSpace.addWatch(new WatchDirectory(watchId, tags, dir, pattern, timeFormat, recurse, rollFormat, rollClass, hosts, maxAgeDays, isDW, breakRule));
	}
	/**
	 * Each watch becomes a "file" input on this log host, located at its directory joined with its
	 * pattern.
	 */
	public List<LogInput> getLogInputs() {
		return logSpace.watches().values().stream().map(watch -> new LogInput("file", logSpace.host, watch.hosts, watch.tags, new File(watch.dir, watch.pattern).getPath())).toList();
	}
	/**
	 * dirPath is unused; the field set is guessed from the file mask and the sample text.
	 */
	public FieldSet guessFieldSet(String id, int priority, String dirPath, String fileMask, String text) {
		return FieldSet.guess(id, priority, fileMask, text);
	}
	public List<String> getLogFieldSetTypes() {
		return logSpace.fieldSets().keySet().stream().sorted().toList();
	}
	/**
	 * Ids are ordered by descending priority: priorities 1, 5 and 3 give the ids of 5, 3 and 1.
	 */
	public List<String> getLogFieldSetList() {
		return getLogFieldSets().stream().sorted((a, b) -> b.priority - a.priority).map(FieldSet::getId).toList();
	}
	/**
	 * List.copyOf gives an unmodifiable snapshot, so later changes to the map do not show in it.
	 */
	public List<FieldSet> getLogFieldSets() {
		return List.copyOf(logSpace.fieldSets().values());
	}
	public FieldSet getLogFieldSet(String id) {
		return logSpace.getFieldSet(id);
	}
	/**
	 * Builds a throwaway field set and runs it on each line of the sample text; nothing is stored.
	 * A bad expression adds its error message and keeps any results gathered before it.
	 */
	public List<String> validateFieldSet(String id, String expression, List<ASObject> fields, String text) {
		List<String> results = new ArrayList<String>();
		try {
			FieldSet set = fieldSet(id, "", 0, expression, fields);
			// \R splits on any line break, including \r\n.
			for (String line : text.split("\\R")) {
				List<String> values = set.values(line);
				// A matching line adds name=value for every field, blank where fewer values came
				// back than there are fields.
				if (values == null) results.add("No match:" + line);
				for (int i = 0; values != null && i < set.fields.size(); i++) results.add(set.fields.get(i).name + "=" + (i < values.size() ? values.get(i) : ""));
			}
		} catch (PatternSyntaxException e) {
			results.add(e.getMessage());
		}
		return results;
	}
	/**
	 * host is unused; the file is the uri joined with filename.
	 */
	public String assignLogFieldSet(String id, String filename, String host, String uri) {
		return logSpace.assign(id, new File(uri, filename));
	}
	/**
	 * dir and exampleTest are unused. The set replaces any set under the same id, and only when
	 * its expression compiles.
	 */
	public String saveLogFieldSet(String id, String dir, String fileMask, int precedence, String expression, List<ASObject> fields, String[] exampleTest) {
		if (LogSpace.empty(id)) return "A field set needs an id";
		try {
			logSpace.fieldSets().put(id, fieldSet(id, fileMask, precedence, expression, fields));
			return "Saved field set:" + id;
		} catch (PatternSyntaxException e) {
			return e.getMessage();
		}
	}
	/**
	 * The basic field set is never deleted. Other ids report whether anything was removed.
	 */
	public String deleteLogFieldSet(String id) {
		return LogSpace.BASIC.equals(id) ? "The basic field set stays" : logSpace.fieldSets().remove(id) == null ? "No such field set:" + id : "Deleted field set:" + id;
	}
	public List<WatchDirectory> getLogWatchDirectories() {
		return List.copyOf(logSpace.watches().values());
	}
	public String removeLogWatch(String id) {
		return logSpace.watches().remove(id) == null ? "No such watch:" + id : "Removed watch:" + id;
	}
	/**
	 * Creates one engine per resource id the criteria matches, keyed by that id and replacing any
	 * engine already there.
	 */
	public List<AggEngineState> addLogAggEngine(String criteria, String group) {
		for (String host : resourceSpace.findResourceIdsBy(criteria)) aggSpace.engines.put(host, new AggEngineState(host, criteria, group));
		return loadLogAggEngines();
	}
	/**
	 * A known host gets a fresh state with the same criteria and group; an unknown host is left
	 * alone.
	 */
	public List<AggEngineState> bounceLogAggEngine(String host) {
		aggSpace.engines.computeIfPresent(host, (name, engine) -> new AggEngineState(name, engine.criteria, engine.group));
		return loadLogAggEngines();
	}
	public List<AggEngineState> deleteLogAggEngine(String hostname) {
		aggSpace.engines.remove(hostname);
		return loadLogAggEngines();
	}
	public List<AggEngineState> loadLogAggEngines() {
		// Returns a copy, so callers cannot change the engine map through it.
		return new ArrayList<AggEngineState>(aggSpace.engines.values());
	}
	/**
	 * One status per term, in the order given.
	 */
	public List<IndexStatus> getLogIndexTermsStatus(List<String> itemsToCheck) {
		List<IndexStatus> result = new ArrayList<IndexStatus>();
		for (String term : itemsToCheck) result.add(new IndexStatus(term, logSpace.getIndexFor(term)));
		return result;
	}
	/**
	 * Stored under the index name, replacing any earlier index of that name.
	 */
	public List<IndexedPattern> addLogIndex(String index, String fileMask, String excludes) {
		logSpace.indexes.put(index, new IndexedPattern(index, fileMask, excludes));
		return loadLogIndexes();
	}
	public List<IndexedPattern> deleteLogIndex(String index) {
		logSpace.indexes.remove(index);
		return loadLogIndexes();
	}
	public List<IndexedPattern> loadLogIndexes() {
		return new ArrayList<IndexedPattern>(logSpace.indexes.values());
	}
	public List<LogReplayRequestState> loadLogRequests() {
		return logSpace.requests();
	}
	/**
	 * The log space is asked first; only when it knew the request is the replay handler told to
	 * cancel as well.
	 */
	public String cancelLogRequest(String subscriberId) {
		if (!logSpace.cancel(subscriberId)) return "No such request:" + subscriberId;
		logReplayHandler.cancelRequest(subscriberId);
		return "Cancelled:" + subscriberId;
	}
	/**
	 * SLAs are stored as {text, reset time}. This returns the text, or the empty string when none
	 * is stored.
	 */
	public String loadServiceSLA(String appName, String serviceName) {
		return deployment.slas.getOrDefault(ResourceSpace.ownerId(appName, serviceName), new String[] { "" })[0];
	}
	public String saveServiceSLA(String appName, String serviceName, String rawValue) {
		String validation = validateSLA(appName, serviceName, rawValue);
		if (!validation.equals("Valid")) return validation;
		// The trimmed text is stored with reset time 0, so every later point can count as a breach
		// until resetSLAStatus moves it.
		deployment.slas.put(ResourceSpace.ownerId(appName, serviceName), new String[] { rawValue.trim(), "0" });
		return "Saved SLA of:" + ResourceSpace.ownerId(appName, serviceName);
	}
	public String validateSLA(String appName, String serviceName, String sla) {
		// The leading comma lets any metric be found as ",name=". For example,
		// "cpuLoad=1.2,mem=40" becomes ",cpuLoad=1.2,mem=40", and "cpuLoad < 4" is then checked
		// for ",cpuLoad=".
		String metrics = "," + resourceSpace.thisHost().metrics();
		// String.valueOf makes a null SLA fail the pattern as "null" instead of throwing.
		Matcher matcher = SLA.matcher(String.valueOf(sla).trim());
		// The service is checked first, so an unknown service is reported even when the text is
		// also malformed.
		if (workAssignmentHandler.getWorkAssignmentForId(ResourceSpace.ownerId(appName, serviceName)) == null) return "Invalid SLA: no service " + serviceName + " in " + appName;
		if (!matcher.matches()) return "Invalid SLA: expected <metric> < or > <number>, not:" + sla;
		// Metrics are those of this host, not of the resource running the service.
		if (!metrics.contains("," + matcher.group(1) + "=")) return "Invalid SLA: no metric " + matcher.group(1) + " in " + metrics.substring(1);
		return "Valid";
	}
	public String resetSLAStatus(String appName, String serviceName) {
		String id = ResourceSpace.ownerId(appName, serviceName);
		String[] sla = deployment.slas.get(id);
		if (sla == null) return "No SLA for:" + id;
		// Changes the stored array in place; from now on only points at or after this time can
		// breach.
		sla[1] = String.valueOf(System.currentTimeMillis());
		return "Reset SLA status of:" + id;
	}
	public List<XYSeriesPoint> loadServiceSLAData(String appName, String serviceName, int fromSeconds, int toSeconds, int granularitySecs) {
		// The SLA's metric for the service over the window, in seconds before now; a point breaches
		// when it fails the SLA after the last reset.
		String id = ResourceSpace.ownerId(appName, serviceName);
		// With no SLA, the empty text never matches, so every point is skipped and the result is
		// empty.
		String[] sla = deployment.slas.getOrDefault(id, new String[] { "", "0" });
		Matcher matcher = SLA.matcher(sla[0]);
		List<XYSeriesPoint> result = new ArrayList<XYSeriesPoint>();
		long now = System.currentTimeMillis();
		// Metrics for the whole app are fetched at the given granularity, then filtered to this
		// service's owner id.
		for (XZPoint<Metrics> point : metricsHandler.getMetrics(appName, new DateTime(now - fromSeconds * 1000L), new DateTime(now - toSeconds * 1000L), granularitySecs * 1000L, null)) {
			if (!point.z.ownerId.equals(id) || !matcher.matches()) continue;
			// The value is cut from the metrics text by regex: ",cpuLoad=3.5,mem=40" with metric
			// cpuLoad gives 3.5. When the metric is absent the text comes back unchanged and
			// parseDouble throws NumberFormatException.
			double value = Double.parseDouble(("," + point.z.metrics).replaceAll(".*," + matcher.group(1) + "=([^,]*).*", "$1")), limit = Double.parseDouble(matcher.group(3));
			// For "< 4", a value of 4 or more breaches; for "> 4", 4 or less. Either way only
			// points at or after the reset time count.
			result.add(new XYSeriesPoint(point.x, value, (matcher.group(2).equals("<") ? value >= limit : value <= limit) && point.x >= Long.parseLong(sla[1])));
		}
		return result;
	}
	public List<AppServiceOverview> loadAppServicesForQuery(String appName, String query) {
		return workAssignmentHandler.getWork(appName).stream().filter(work -> ResourceSpace.matches(query, work.getProperties())).map(AppServiceOverview::new).collect(Collectors.toList());
	}
	public String bounceService(String serviceId) {
		return deployment.bounce(serviceId);
	}
	public String bounceResource(String resourceId, boolean shouldSleep) {
		return resourceSpace.bounce(resourceId, shouldSleep);
	}
	public String stopWork(String workId) {
		return deployment.stop(workId);
	}
	public String suspendWork(String workId) {
		return deployment.suspend(workId);
	}
	/**
	 * Sets the script on the assignment object the handler holds.
	 */
	public String updateWorkScript(String workId, String script) {
		WorkAssignment work = workAssignmentHandler.getWorkAssignmentForId(workId);
		if (work == null) return "Work not found:" + workId;
		work.script = script;
		return "Updated script of:" + workId;
	}
	/**
	 * The id must belong to the named app's bundle; otherwise it is reported as not found.
	 */
	public String loadServiceInstance(String appName, String serviceId) {
		WorkAssignment work = workAssignmentHandler.getWorkAssignmentForId(serviceId);
		return work == null || !work.bundleId.equals(appName) ? "Service not found:" + serviceId : work.getProperties().toString();
	}
	public List<MetricText> getAppMetricsText(String appName, int numberOfItems) {
		long now = System.currentTimeMillis();
		// Fetches the last ten minutes at one-second granularity.
		List<XZPoint<Metrics>> points = metricsHandler.getMetrics(appName, new DateTime(now - 600000), new DateTime(now), 1000, null);
		// Keeps the last numberOfItems points of the list; fewer points are all kept.
		return points.stream().skip(Math.max(0, points.size() - numberOfItems)).map(point -> new MetricText(point.x, point.z)).collect(Collectors.toList());
	}
	public List<Metrics> getAppMetrics(String appName, String[] metricNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		// The window ends at effectiveTime and reaches back amountToGet steps: 10 steps of 30 s
		// before 12:00 start at 11:55.
		long to = effectiveTime.getTime(), step = secondsOfGranularity * 1000L;
		return metricsHandler.getMetrics(appName, new DateTime(to - amountToGet * step), new DateTime(to), step, null).stream().map(point -> new Metrics(point.z, point.x, metricNames)).collect(Collectors.toList());
	}
	public String[] getAppMetricsSeries(String appName) {
		return metricsHandler.getAppMetricsSeries(appName);
	}
	/**
	 * Each time's service count is divided by the total allocation count, floored at 1 so an empty
	 * system gives 0 rather than a division by zero; 3 of 12 gives 25.
	 */
	public List<ChartItem> getServiceUtilisationHistory(String appName, String serviceName, Date[] dates, Date fromTime, Date toTime, int secondsOfGranularity) {
		// The service's share, in percent, of all the work allocated.
		return times(dates, fromTime.getTime(), toTime.getTime(), secondsOfGranularity).stream()
				.map(time -> new ChartItem(serviceName, time, 100.0 * workAssignmentHandler.getServiceCountAtTime(appName, serviceName, time).getY() / Math.max(1, workAssignmentHandler.getTotalAllocCountAtTime(time)))).collect(Collectors.toList());
	}
	/**
	 * One row of [service name, allocation count] per work assignment of the app.
	 */
	public String[][] loadAppResourceCount(String appName) {
		return workAssignmentHandler.getWork(appName).stream().map(work -> new String[] { work.serviceName, String.valueOf(resourceAllocHandler.getAllocCount(work.id)) }).toArray(String[][]::new);
	}
	/**
	 * One line per work assignment, with its id, state, resource, start time and allocation count.
	 */
	public String loadAppRuntimeInfo(String appName) {
		return !deployment.apps.containsKey(appName) ? "Application not found:" + appName : workAssignmentHandler.getWork(appName).stream()
				.map(work -> String.format("%s %s on %s since %s, allocated %d%n", work.id, work.state, work.resourceId, new Date(work.from), resourceAllocHandler.getAllocCount(work.id))).collect(Collectors.joining());
	}
	/**
	 * Returns an empty array, never null, for an unknown app.
	 */
	public String[] loadServiceNames(String appName) {
		App app = deployment.apps.get(appName);
		return app == null ? new String[0] : app.services.toArray(new String[0]);
	}
	/**
	 * Ids are joined with commas, so an empty answer means none were lost.
	 */
	public String getLostResources() {
		// Resources this dashboard saw register that the resource space no longer holds.
		return resourceMap.keySet().stream().filter(id -> resourceSpace.getResourceDetails(id) == null).collect(Collectors.joining(","));
	}
	/**
	 * Only the log space's own host is listed.
	 */
	public List<String> getHostsList() {
		return List.of(logSpace.host);
	}
	/**
	 * userId and atTime are unused.
	 */
	public List<String> listExplorerHosts(String userId, Date atTime) {
		return getHostsList();
	}
	public String executeCLI(String instruction) {
		// "<app> <service> <operation>": an operation a running service exposes.
		String[] words = instruction.trim().split("\\s+");
		// Any other word count answers with the list of instructions completeCLIQuery builds.
		if (words.length != 3) return "Use one of: " + completeCLIQuery();
		// The operation is invoked with no arguments, and only the result's text is returned.
		return invokeServiceProxy(null, words[0], words[1], words[2], null, 0, 0).result;
	}
	/**
	 * Count of held live events and the handler's last event time in log4j format.
	 */
	public String getLogLiveEventsStatus() {
		return logEvents.size() + " live events, last at " + DateUtil.log4jFormat.print(logSpaceEventHandler.getLastTimeStamp());
	}
	public List<LogLine> loadLogFilePage(String sourceURI, String fileName, int line, int pageSize, String searchToThis, boolean isDirectionForwards) {
		List<LogEvent> lines = logSpace.read(sourceURI, fileName);
		// line is 1-based. Forwards starts at that line's index; backwards starts one line before
		// it. A non-empty searchToThis then moves at line by line until a line contains it.
		int at = isDirectionForwards ? line - 1 : line - 2;
		while (!LogSpace.empty(searchToThis) && at >= 0 && at < lines.size() && !lines.get(at).rawData.contains(searchToThis)) at += isDirectionForwards ? 1 : -1;
		return logLines(lines, isDirectionForwards ? at : at + 1 - pageSize, pageSize);
	}
	public List<LogLine> loadLogFilePageAtTime(String sourceURI, String fileName, Date time, int pageSize) {
		List<LogEvent> lines = logSpace.read(sourceURI, fileName);
		// Scans from the top for the first line whose time is not before the given time.
		int at = 0;
		while (at < lines.size() && lines.get(at).getTime() < time.getTime()) at++;
		// If every line is earlier, at equals the size and the page is empty.
		return logLines(lines, at, pageSize);
	}
	public List<LogFileLine> loadLogLiveEventsPage(int page, int pageSize, String hostsFilter, String username) {
		// username is unused. Live events are filtered by hostname, kept in key order and paged by
		// the replay handler with no field filters.
		return logReplayHandler.getReplayPageFromEvents(page, pageSize, new ArrayList<Object>(), logEvents.values().stream().filter(event -> LogSpace.match(hostsFilter, event.getHostname())).collect(Collectors.toList()), new HashMap<String, String>());
	}
	public String executeLogReplay(String uid, String subscriber, String oldSource, String searchSubscriber, List<String> filters, String fileFilter, String variables, Date fromTime, boolean direction, List<ASObject> seriesFilter, Date fromRange, Date toRange, String fileExcludes, boolean isLive) {
		try {
			logReplayHandler.replay(user(uid), subscriber, oldSource, searchSubscriber, filters, variables, new DateTime(fromTime), direction, fileFilter, seriesFilter, new DateTime(fromRange), new DateTime(toRange), fileExcludes, isLive);
			// Answers with the subscriber on success and the exception message otherwise, so
			// callers compare the answer with the id they sent.
			return subscriber;
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	public String executeLogSearch(String uid, String subscriber, String oldSubcriber, String oldReplaySub, List<String> filters, String fileFilter, String variables, Date currentTime, int replayPeriodMinutes, boolean doReplay, String fileExcludes, boolean summaryRequired ) {
		try {
			// Any old replay is cancelled before the new search starts.
			logReplayHandler.cancelRequest(oldReplaySub);
			// currentTime is also passed in whole seconds, so it must not be null; the resulting
			// exception's message would be the answer.
			logReplayHandler.search(user(uid), subscriber, oldSubcriber, filters, variables, new DateTime(currentTime), replayPeriodMinutes, currentTime.getTime() / 1000, fileFilter, doReplay, fileExcludes, summaryRequired);
			return subscriber;
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * searchSubscriber is unused.
	 */
	public List<LogFileLine> loadLogReplayPage(String source, int page, int pageSize, String searchSubscriber, ArrayList fieldFilter) {
		return logReplayHandler.getReplayPage(source, page, pageSize, fieldFilter);
	}
	/**
	 * Uses the default replay limit as the page size.
	 */
	public List<LogFileLine> getReplayPage(String source, int page, ArrayCollection fieldFilters) {
		return logReplayHandler.getReplayPage(source, page, LogProperties.getDefaultReplayLimit(), fieldFilters);
	}
	public List<HostAndSource> listExplorerFiles(String userId, String source, Date lastModified, boolean isSearchResultMode, String hostFilter, String fileFilter, String excludeFileFilter) {
		// This host's files are listed only when the host passes the filter. userId, source,
		// lastModified and the search-mode flag are unused.
		if (!LogSpace.match(hostFilter, logSpace.host)) return List.of();
		// Each file gives this host, its parent directory, name, size and modification time.
		return logSpace.files(excludeFileFilter, fileFilter).keySet().stream().map(file -> new HostAndSource(logSpace.host, file.getParent(), file.getName(), file.length(), file.lastModified())).toList();
	}
	public List<ClientHistoItem> loadLogHistogram(String source, String context) {
		List<ClientHistoItem> histo = histoCache.get(source);
		// A cached histogram wins; otherwise the handler builds one, which this method does not
		// store.
		return histo != null ? histo : logReplayHandler.getHistogramForClient(source, context);
	}
	public List<ClientHistoItem> loadTablePage(String source, int page, int sortedColumn, boolean ascending) {
		// Column 1 sorts by series, column 2 by hits, and any other column by time.
		Comparator<ClientHistoItem> order = Comparator.comparing(row -> (Comparable) (sortedColumn == 1 ? row.series : sortedColumn == 2 ? row.hits : row.time));
		// Pages hold a fixed 100 rows: page 2 gives rows 200 to 299 of the sorted histogram.
		return loadLogHistogram(source, "").stream().sorted(ascending ? order : order.reversed()).skip(page * 100L).limit(100).toList();
	}
	public List<FieldItem> loadLogSummary(String source, String fieldSetType) {
		return logReplayHandler.loadLogSummary(source, fieldSetType);
	}
	public ArrayList<String> getFieldList(String searchName) {
		// searchName is passed as the summary source, with no field set type.
		return loadLogSummary(searchName, "").stream().map(field -> field.name).collect(Collectors.toCollection(ArrayList::new));
	}
	/**
	 * For every work assignment, each line of getServiceUIProxy becomes "<bundle> <service>
	 * <line>".
	 */
	public List<String> completeCLIQuery() {
		return workAssignmentHandler.getWork(null).stream()
				.flatMap(work -> Arrays.stream(getServiceUIProxy(null, work.bundleId, work.serviceName).split("\n")).map(operation -> work.bundleId + " " + work.serviceName + " " + operation)).collect(Collectors.toList());
	}
	public List<String> completeResourceQuery() {
		// Property names of this host's resource profile, offered as query completions.
		return new ArrayList<String>(resourceSpace.thisHost().getProperties().keySet());
	}
	public List<String> completeLogFilters(String query, String subscriber) {
		// The word to complete follows the last space; with no space, lastIndexOf gives -1 and the
		// whole query is used. "level=ERROR ty" completes "ty".
		String word = query.substring(query.lastIndexOf(' ') + 1);
		// The TreeSet sorts candidates and drops duplicates between type terms, field names and
		// value keys.
		Set<String> words = new TreeSet<String>();
		for (String type : logSpace.fieldSets().keySet()) words.add("type='" + type + "'");
		for (FieldItem field : loadLogSummary(subscriber, "")) {
			words.add(field.name);
			field.values.forEach(value -> words.add(value.key));
		}
		// Keeps candidates starting with the word, so an empty word keeps them all.
		return words.stream().filter(completion -> completion.startsWith(word)).toList();
	}
	public List<DashboardServiceConnected.FileItem> loadReplicatedFiles() {
		// Paths are made relative to the replicated file store root.
		return deployment.files("").stream().map(file -> new FileItem(file, deployment.rfs.toPath().relativize(file.toPath()).toString())).collect(Collectors.toList());
	}
	public Map<String, String> getAdminPortalInfo() {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("host", LogSpace.hostName());
		info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		info.put("java", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
		info.put("cpus", String.valueOf(Runtime.getRuntime().availableProcessors()));
		// The JVM reports a negative load average where the platform offers none.
		info.put("loadAverage", String.valueOf(ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage()));
		// Bytes divided by 1048576: 536870912 gives 512.
		info.put("memoryMaxMb", String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024)));
		// Used memory is the heap currently taken from the OS minus its free part.
		info.put("memoryUsedMb", String.valueOf((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)));
		info.put("uptimeSecs", String.valueOf(ManagementFactory.getRuntimeMXBean().getUptime() / 1000));
		info.put("cwd", new File(".").getAbsolutePath());
		info.put("version", getVersion());
		return info;
	}
	public String undeploy(String[] filenames) {
		return deployment.undeploy(filenames);
	}
	public String refreshDeployments() {
		return deployment.refresh();
	}
	public String deploy(String[] filenames) {
		return deployment.deploy(filenames);
	}
	public String uninstall(String[] filenames) {
		return deployment.uninstall(filenames);
	}
	public String loadAppRFSFiles(String rootDir) {
		return deployment.files(rootDir).stream().map(file -> deployment.rfs.toPath().relativize(file.toPath()) + " " + file.length() + "\n").collect(Collectors.joining());
	}
	public String getRFSRoot() {
		return deployment.rfs.getAbsolutePath();
	}
	public String removeRFSFile(String[] filenames) {
		return deployment.remove(deployment.rfs, filenames);
	}
	public List<ServiceInfo> getSystemServiceInfo(String query) {
		return workAssignmentHandler.getWork(null).stream().filter(work -> ResourceSpace.matches(query, work.getProperties())).map(ServiceInfo::new).collect(Collectors.toList());
	}
	/**
	 * An interrupt ends the sleep early and sets the interrupt flag again; either way the answer
	 * is true.
	 */
	public boolean sleep(long timeToSleepMs) {
		try {
			Thread.sleep(timeToSleepMs);
		} catch (InterruptedException e) {
			// Restoring the flag lets code higher up on this thread still see the interrupt.
			Thread.currentThread().interrupt();
		}
		return true;
	}
	/**
	 * Only the key is sent to the licence server.
	 */
	public void addLicence(Licence licence) {
		licenceServer.addLicence(licence.licenceKey);
	}
	/**
	 * Adding an existing username replaces that user.
	 */
	public String addUser(User user) {
		if (LogSpace.empty(user.username)) return "Failed to add user: a username is required";
		adminSpace.users().put(user.username, user);
		return "Added user:" + user.username;
	}
	/**
	 * Arguments map onto User in the constructor's order, which differs from this signature's
	 * order after fileExcludes.
	 */
	public String addUser(String username, String email, String password, String fileExcludes, String groups, String department, String fileIncludes, String apps, String defaultReportLogo) {
		return addUser(new User(username, email, password, fileExcludes, groups, department, fileIncludes, apps, defaultReportLogo));
	}
	public void deleteLicence(String key) {
		licenceServer.deleteLicence(key);
	}
	public void deleteUser(String username) {
		adminSpace.users().remove(username);
	}
	public EmailConfig getEmailConfig() {
		return adminSpace.emailConfig;
	}
	public List<Licence> getLicences() {
		return licenceServer.getLicences();
	}
	public User getUser(String username) {
		return adminSpace.users().get(username);
	}
	/**
	 * Department values the admin space collects over all users.
	 */
	public List<String> listDepartments() {
		return adminSpace.values(adminSpace.users().values(), user -> user.department);
	}
	public String getUserSession() {
		return session.getUsername();
	}
	/**
	 * Null for an unknown user or an unknown key.
	 */
	public Object getUserMetaData(String username, String metaKey) {
		User user = getUser(username);
		return user == null ? null : user.metaData.get(metaKey);
	}
	/**
	 * Changes the user object's metadata map in place.
	 */
	public String setUserMetaData(String username, String metaKey, Object data) {
		User user = getUser(username);
		if (user == null) return "No user:" + username;
		user.metaData.put(metaKey, data);
		return "Saved " + metaKey + " for user:" + username;
	}
	public List<User> getUsers() {
		return List.copyOf(adminSpace.users().values());
	}
	public List<String> getUserGroups() {
		return adminSpace.values(adminSpace.users().values(), user -> user.groups);
	}
	public void setEmailConfig(EmailConfig config) {
		adminSpace.emailConfig = config;
	}
	public String authenticate(String username, String password) {
		// Login is checked against the current session id, which is then recorded with the
		// username and returned.
		if (!adminSpace.login(username, password, session.getSession().getId())) return "Failed to authenticate:" + username;
		session.setUsername(username);
		return session.getSession().getId();
	}
	public String authenticateAgainstSession(String username, String session) {
		if (!adminSpace.isUserSession(username, session)) return "Failed to authenticate:" + username + " against session";
		// The session parameter shadows the field, so this.session is needed to reach the
		// per-thread holder.
		this.session.setUsername(username);
		return session;
	}
	public boolean authorize(String username, String action) {
		User user = getUser(username);
		// The action must be among the group values the admin space collects from this one user.
		return user != null && adminSpace.values(List.of(user), u -> u.groups).contains(action);
	}
	public boolean isSessionValid() {
		return session.getUsername() != null;
	}
	public void addLicence(String licenceKey, String expires, long expiresTime, String products, String comment, String contact) {
		licenceServer.addLicence(licenceKey);
	}
	public void setEmailConfig(String protocol, String host, int port, String username, String password) {
		setEmailConfig(new EmailConfig(protocol, host, port, username, password));
	}
	/**
	 * Uses the given settings rather than the saved email config, and sends no attachment.
	 */
	public String sendTestEmail(String emailTo, String protocol, String host, int port, String username, String password, String emailFrom) {
		try {
			Mailer.send(new EmailConfig(protocol, host, port, username, password), emailFrom, emailTo, "Test email", "A test email from the dashboard on " + LogSpace.hostName());
			return "Sent a test email to:" + emailTo;
		} catch (Exception e) {
			return "Failed to send email:" + e.getMessage();
		}
	}
	public String getSystemInfo() {
		return getAdminPortalInfo().toString();
	}
	public String getServiceUIProxy(String resourceId, String appName, String serviceName) {
		try {
			// Lists the operation names of the service's management bean in this JVM's platform
			// MBean server, one per line. resourceId is unused, and any failure becomes a
			// not-running message.
			return Arrays.stream(ManagementFactory.getPlatformMBeanServer().getMBeanInfo(DeploymentService.beanName(appName, serviceName)).getOperations()).map(MBeanOperationInfo::getName).collect(Collectors.joining("\n"));
		} catch (Exception e) {
			return "Service not running:" + appName + " " + serviceName;
		}
	}
	public InvokeResult invokeServiceProxy(String resourceId, String appName, String serviceName, String method, String arg, int r0, int r1) {
		try {
			// Calls the operation with null parameters and signature, wrapping the return value
			// with a success flag. arg, r0 and r1 are unused.
			return new InvokeResult(ManagementFactory.getPlatformMBeanServer().invoke(DeploymentService.beanName(appName, serviceName), method, null, null), true);
		} catch (Exception e) {
			return new InvokeResult(e, false);
		}
	}
	/**
	 * bundleId plays the app name and invokableTag the service name.
	 */
	public String getServiceInfoUIProxy(String bundleId, String invokableTag) {
		return getServiceUIProxy(null, bundleId, invokableTag);
	}
	public InvokeResult invokeServiceInfoProxy(String bundleId, String invokableTag, String method, String arg, int r0, int r1) {
		return invokeServiceProxy(null, bundleId, invokableTag, method, arg, r0, r1);
	}
	public List<Usage> getUtilTotalAppCosts(String appName) {
		// Each application's resource-hours until now, or the one named.
		long now = System.currentTimeMillis();
		// A null or empty name means every deployed app; each app's window runs from epoch 0 to
		// now.
		return (appName == null || appName.isEmpty() ? deployment.apps.keySet() : Arrays.asList(appName)).stream().map(app -> new Usage(app, 0, now, workAssignmentHandler.getResourceHours(app, 0, now))).collect(Collectors.toList());
	}
	/**
	 * One Usage per window of granHours ending at each time from the times helper. From 00:00 to
	 * 06:00 with granHours 2, the windows are 00 to 02, 02 to 04 and 04 to 06.
	 */
	public List<Usage> getUtilAppBreakDown(String appName, int granHours, Date startDate, Date endDate) {
		return times(null, startDate.getTime(), endDate.getTime(), granHours * 3600).stream()
				.map(time -> new Usage(appName, time - granHours * 3600000L, time, workAssignmentHandler.getResourceHours(appName, time - granHours * 3600000L, time))).collect(Collectors.toList());
	}
	public List<String> getServiceCompletions() {
		return workAssignmentHandler.getWork(null).stream().map(w -> w.id).collect(Collectors.toList());
	}
	public String getVizDataForResourceQuery(String query) {
		return resourceSpace.findResourceIdsBy(query).stream().map(id -> resourceSpace.getResourceDetails(id).getProperties() + "\n").collect(Collectors.joining());
	}
	/**
	 * Bounces this host's resource without sleeping, then every work assignment, and puts each
	 * answer on its own line.
	 */
	public String bounceSystem() {
		return resourceSpace.bounce(resourceSpace.thisHost().getResourceId(), false) + workAssignmentHandler.getWork(null).stream().map(work -> "\n" + deployment.bounce(work.id)).collect(Collectors.joining());
	}
	/**
	 * Captured values one per line, or "No match" when the helper returns null.
	 */
	public String testRegExp(String regExp, String text) {
		List<String> groups = execRegExpInterp(regExp, text);
		return groups == null ? "No match" : String.join("\n", groups);
	}
	public String runRegExpInterp(String regExp, String textToInterp, String selectedText) {
		List<String> groups = execRegExpInterp(regExp, textToInterp);
		// Gives the 1-based position of the first group equal to selectedText: groups [a, b] with
		// b give "Group 2".
		return groups == null || !groups.contains(selectedText) ? "No group holds:" + selectedText : "Group " + (groups.indexOf(selectedText) + 1);
	}
	public List<String> execRegExpInterp(String regExpInterp, String textToInterp) {
		try {
			return new FieldSet("", regExpInterp, "", 0).values(textToInterp);
		} catch (PatternSyntaxException e) {
			// A bad expression comes back as a one-element list holding the error, which callers
			// handle like a group value.
			return List.of(e.getMessage());
		}
	}
	public String testTimeExtraction(String formatter, String text) {
		try {
			// A bad pattern makes forPattern throw IllegalArgumentException, whose message is
			// returned.
			DateTimeFormatter format = DateTimeFormat.forPattern(formatter);
			for (int i = 0; i < text.length(); i++) {
				// Tries every character offset in turn, so the first parsable time wins;
				// Long.MIN_VALUE marks no time at that offset.
				long time = LogSpace.time(format, text, i);
				if (time != Long.MIN_VALUE) return DateUtil.log4jFormat.print(time);
			}
			return "No time in:" + text;
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
	}
	public SearchSet loadLogDashboard(String name) {
		return logSpace.dashboards().get(name);
	}
	public LogStats getLogStats() {
		return logSpace.stats();
	}
	public String addSearchToDashboard(String searchName, String dashboardName) {
		SearchSet dashboard = logSpace.dashboards().get(dashboardName);
		if (dashboard == null) return "No dashboard:" + dashboardName;
		dashboard.searches.add(searchName);
		return "Added search:" + searchName + " to dashboard:" + dashboardName;
	}
	public List<String> loadLogDashboardNames(String username) {
		return namesOf(logSpace.dashboards().values(), dashboard -> dashboard.owner, dashboard -> dashboard.name, username);
	}
	public String deleteLogDashboard(String name, String username) {
		// Only a dashboard of that name owned by username is removed; a null username removes
		// none.
		return logSpace.dashboards().values().removeIf(dashboard -> dashboard.name.equals(name) && username != null && username.equals(dashboard.owner)) ? "Deleted dashboard:" + name : "No dashboard:" + name + " for user:" + username;
	}
	/**
	 * A dashboard with the same name is replaced, whoever owned it.
	 */
	public String saveLogDashboard(String name, ArrayList<String> searches, String owner, int durationHours, int columns) {
		if (LogSpace.empty(name)) return "Failed to save dashboard: a name is required";
		SearchSet dashboard = new SearchSet();
		dashboard.name = name;
		dashboard.searches = searches;
		dashboard.owner = owner;
		dashboard.durationHours = durationHours;
		dashboard.columns = columns;
		// The caller's list is stored as the dashboard's search list, so addSearchToDashboard
		// appends to it.
		logSpace.dashboards().put(name, dashboard);
		return "Saved dashboard:" + name;
	}
	public String deleteLogLinksForReport(String name) {
		// Removes every link with that report name, not just the first.
		return logSpace.getLinks().removeIf(link -> link.name.equals(name)) ? "Deleted links for report:" + name : "No links for report:" + name;
	}
	public Link getLogLinksForReport(String reportName) {
		// First link with that name, or null.
		for (Link link : logSpace.getLinks()) if (link.name.equals(reportName)) return link;
		return null;
	}
	/**
	 * Mails an already printed report file by name, with the default sender, subject and text.
	 */
	public String emailReportPDF( String emailToList, String reportName) {
		try {
			mail(null, emailToList, null, null, reportName);
			return "Emailed:" + reportName + " to:" + emailToList;
		} catch (Exception e) {
			return "Failed to email:" + reportName + " " + e.getMessage();
		}
	}
	public String saveLogLinkForReport(String reportName, String tag, String expr, String exprGroup, String paramGroup) {
		if (LogSpace.empty(reportName)) return "Failed to save link: a report name is required";
		Link link = new Link();
		try {
			// Both group numbers must parse as integers, or nothing is saved.
			link.exprGroup = Integer.parseInt(exprGroup);
			link.paramGroup = Integer.parseInt(paramGroup);
			// Compiling checks the expression; only its source text is stored.
			link.expression = Pattern.compile(expr).pattern();
		} catch (Exception e) {
			return "Failed to save link:" + e.getMessage();
		}
		link.name = reportName;
		link.tag = tag;
		// Earlier links of the report are removed first, so one link remains for it.
		deleteLogLinksForReport(reportName);
		logSpace.getLinks().add(link);
		return "Saved link for report:" + reportName;
	}
	public String downloadLogConfig() {
		return logSpace.config();
	}
	public String uploadLogConfig(String xmlConfig, boolean merge) {
		return logSpace.upload(xmlConfig, merge);
	}
	public List<LogLine> loadLogFileTail(String sourceURI, String fileName, int line, int pageSize) {
		List<LogEvent> lines = logSpace.read(sourceURI, fileName);
		return logLines(lines, Math.max(line, lines.size() - pageSize), pageSize);
	}
	/**
	 * The model is stored as given, with no check.
	 */
	public String changeSecurityModel(String newModel) {
		adminSpace.config.securityModel = newModel;
		return "Security model:" + newModel;
	}
	public AdminConfig loadLdapConfig() {
		return adminSpace.config;
	}
	public String loadSecurityModel() {
		return adminSpace.config.securityModel;
	}
	public List<SearchSet> loadAllDashboards() {
		return List.copyOf(logSpace.dashboards().values());
	}
	public String logGetDir(String host, String currentDir, String uid, String fileMask, boolean recurse) {
		File dir = new File(currentDir);
		if (!dir.isDirectory()) return "Directory does not exist:" + currentDir;
		// Without recurse the walk goes one level deep; with it, down the whole tree.
		try (Stream<Path> paths = Files.walk(dir.toPath(), recurse ? Integer.MAX_VALUE : 1)) {
			// skip(1) drops the start directory itself. Directories are always listed with a
			// trailing slash, files only when they match the mask, and all paths are relative and
			// sorted.
			return paths.skip(1).filter(path -> Files.isDirectory(path) || LogSpace.match(fileMask, path.getFileName().toString()))
					.map(path -> dir.toPath().relativize(path) + (Files.isDirectory(path) ? "/" : "")).sorted().collect(Collectors.joining("\n"));
		} catch (Exception e) {
			return "Cannot list:" + currentDir + " " + e.getMessage();
		}
	}
	public String deleteLogReport(String name) {
		return logSpace.reports().remove(String.valueOf(name)) == null ? "Report not found:" + name : "Deleted report:" + name;
	}
	public String setLogAlertEnableFlag(String name, String enableOrDisable) {
		Schedule schedule = logSpace.schedules().get(String.valueOf(name));
		if (schedule == null) return "Schedule not found:" + name;
		// Only "true" or "enable", in any case, enables; any other text, or null, disables.
		schedule.enabled = "true".equalsIgnoreCase(enableOrDisable) || "enable".equalsIgnoreCase(enableOrDisable);
		return "Schedule:" + name + " enabled:" + schedule.enabled;
	}
	public String deleteLogReportOutput(ArrayList<String> reportPdfNames) {
		try {
			return reportWriter.delete(reportPdfNames);
		} catch (Exception e) {
			return "Failed to delete:" + e.getMessage();
		}
	}
	public JReport getLogReport(String reportName) {
		return logSpace.reports().get(String.valueOf(reportName));
	}
	public List<String> listLogReports(String username) {
		return namesOf(logSpace.reports().values(), report -> report.owner, report -> report.name, username);
	}
	/**
	 * Replaces any report with the same name.
	 */
	public String saveLogReport(ASObject report, String userId) {
		JReport jReport = new JReport();
		jReport.name = (String) report.get("name");
		if (LogSpace.empty(jReport.name)) return "Report needs a name";
		// The owner defaults to userId when the payload has none.
		jReport.owner = report.get("owner") == null ? userId : (String) report.get("owner");
		jReport.title = (String) report.get("title");
		Object searches = report.get("searches");
		// An array of searches is viewed as a list so both forms are handled by the next line.
		if (searches instanceof Object[]) searches = Arrays.asList((Object[]) searches);
		// Each search is stored as its String.valueOf; any other type leaves searches as the new
		// report starts them.
		if (searches instanceof List) for (Object search : (List<?>) searches) jReport.searches.add(String.valueOf(search));
		logSpace.reports().put(jReport.name, jReport);
		return "Saved report:" + jReport.name;
	}
	public String executeLogReport(String userId, String report, Date fromTime, Date toTime) {
		// Only a stored report is printed, never a bare search, over the given window.
		return logSpace.reports().containsKey(String.valueOf(report)) ? print(userId, report, null, fromTime, toTime) : "Report not found:" + report;
	}
	public List<ReportDisplayItem> listPrintedReports(Date whenFilter, String textFilter, String userId) {
		return reportWriter.list(whenFilter, textFilter, userId);
	}
	/**
	 * Reads user metadata under "<app>.<type>"; app shop with type layout reads "shop.layout".
	 */
	public String loadAppData(String userid, String appName, String type) {
		Object data = getUserMetaData(userid, appName + "." + type);
		return data == null ? "No " + type + " data for app:" + appName : data.toString();
	}
	public String getDefaultAppForUser(String userid) {
		User user = getUser(userid);
		// First entry of the user's comma-separated apps, trimmed: " billing , shop" gives
		// "billing".
		return user == null || LogSpace.empty(user.apps) ? "No app for user:" + userid : user.apps.split(",")[0].trim();
	}
	public String uploadBookmark(ASObject payload) {
		try {
			BookMark bookmark = bookmark(payload);
			// Keyed "<username>/<name>", so a user's bookmark with the same name is replaced; a
			// null username gives "null/<name>".
			logSpace.bookmarks().put(bookmark.username + "/" + bookmark.name, bookmark);
			return "Saved bookmark:" + bookmark.name;
		} catch (UnableToSaveBookmarkException e) {
			// Reports the cause's message, since bookmark wraps every failure.
			return "Unable to save bookmark:" + e.getCause().getMessage();
		}
	}
	public String deleteBookmark(ASObject payload) {
		// Builds the key the same way uploadBookmark does, from the payload's username and name.
		return logSpace.bookmarks().remove(payload.get("username") + "/" + payload.get("name")) == null ? "No such bookmark" : "Deleted bookmark";
	}
	public List<BookMark> listBookmarks(String query, String username, int numberOfDays, Date when, String type, String period, String relOrTime, String collapse) {
		DateTime to = new DateTime(when);
		// A null when becomes now, as Joda reads null.
		DateTime from = to.minusDays(numberOfDays);
		// Each empty filter matches everything. numberOfDays above 0 keeps bookmarks timed within
		// when minus that many days and when, both ends inclusive.
		return logSpace.bookmarks().values().stream().filter(b -> (LogSpace.empty(query) || b.query != null && b.query.contains(query)) && matches(username, b.username) && (numberOfDays <= 0 || !from.isAfter(b.time.getTime()) && !to.isBefore(b.time.getTime()))
				&& matches(type, b.type) && matches(period, b.period) && matches(relOrTime, b.relOrTime) && matches(collapse, b.collapse)).toList();
	}
	/** The names of the items the user owns. */
	private static <T> List<String> namesOf(Collection<T> items, Function<T, String> owner, Function<T, String> name, String user) {
		// A null user matches nothing.
		return items.stream().filter(item -> user != null && user.equals(owner.apply(item))).map(name).toList();
	}
	private static boolean matches(String filter, String value) {
		// An empty filter passes any value, null included; otherwise the strings must be equal.
		return LogSpace.empty(filter) || filter.equals(value);
	}
	private static BookMark bookmark(ASObject payload) throws UnableToSaveBookmarkException {
		try {
			BookMark bookmark = new BookMark();
			// Copies payload entries onto BookMark's public fields by name; absent or null entries
			// leave the field null. A value of the wrong type makes Field.set throw.
			for (Field field : BookMark.class.getFields()) if (payload.get(field.getName()) != null) field.set(bookmark, payload.get(field.getName()));
			if (LogSpace.empty(bookmark.name)) throw new IllegalArgumentException("a name is required");
			// A missing time defaults to now, so the day filter of listBookmarks can always read
			// it.
			if (bookmark.time == null) bookmark.time = new Date();
			return bookmark;
		} catch (Exception e) {
			// Every failure, including a missing name, is wrapped in one exception type for
			// uploadBookmark.
			throw new UnableToSaveBookmarkException(e);
		}
	}
	public List<String> getUploadsDir(String path) {
		String[] names = new File(deployment.uploads, path == null ? "" : path).list();
		// File.list returns null when the path is not a readable directory, which gives an empty
		// list here; names are sorted.
		return names == null ? new ArrayList<String>() : Arrays.stream(names).sorted().collect(Collectors.toList());
	}
	public List<ClientHistoItem> buildEmptyHistoForPan(int duration, Date time, String subscriber, List<String> query) {
		List<ClientHistoItem> histo = new ArrayList<ClientHistoItem>();
		// b counts down, so the earliest bucket, a whole duration before time, comes first. The
		// last bucket is one bucket width before time, not at it.
		for (long b = LogSpace.BUCKETS; b > 0; b--) {
			// Each bucket holds one zero-hit item per query term, labelled by the term's index.
			for (int i = 0; i < query.size(); i++) histo.add(new ClientHistoItem(time.getTime() - b * duration * 60000 / LogSpace.BUCKETS, String.valueOf(i), 0));
		}
		return histo;
	}
}
