package com.milefen.dashboard.server;

import com.milefen.admin.AdminConfig;
import com.milefen.admin.EmailConfig;
import com.milefen.admin.User;
import com.milefen.common.concurrent.ExecutorService;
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
import com.milefen.dashboard.server.vscape.handlers.HistoCache;
import com.milefen.dashboard.server.vscape.handlers.LogReplayHandlerImpl;
import com.milefen.dashboard.server.vscape.handlers.LogSpaceEventHandler;
import com.milefen.dashboard.server.vscape.handlers.MetricsHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceAllocHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceRegisterHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceReqEventHandler;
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
import com.milefen.vso.lookup.LookupSpace;
import com.milefen.vso.monitor.MonitorSpace;
import com.milefen.vso.resource.Allocation;
import com.milefen.vso.resource.ResourceSpace;

import flex.messaging.MessageBroker;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;

/**
 * The service the delegator forwards to: it works through the log, aggregation, resource, monitor
 * and lookup spaces and the handlers under vscape/handlers, which it creates and registers.
 */
public class DashboardServiceConnected implements DashboardService {
	private static final Logger LOGGER = Logger.getLogger(DashboardServiceConnected.class);
	private static final String WHO_AM_I = "Dashboard";

	final ScheduledExecutorService scheduler = ExecutorService.newScheduledThreadPool(4, "dashboard");
	final LookupSpace lookupSpace = new LookupSpace();
	final ProxyFactory proxyFactory;
	final AggSpace aggSpace;
	final LogSpace logSpace;
	final ResourceSpace resourceSpace;
	final MonitorSpace monitorSpace;
	final Map<String, ResourceProfile> resourceMap = new ConcurrentHashMap<String, ResourceProfile>();
	final Map<String, Allocation> resourceAllocMap = new ConcurrentHashMap<String, Allocation>();
	final Map<Long, LogEvent> logEvents = new ConcurrentSkipListMap<Long, LogEvent>();
	final MetricsHandler metricsHandler;
	final ResourceRegisterHandler resourceRegisterHandler;
	final ResourceAllocHandler resourceAllocHandler;
	final ResourceReqEventHandler resourceReqEventHandler;
	final LogSpaceEventHandler logSpaceEventHandler;
	final HistoCache histoCache = new HistoCache();
	final LogReplayHandlerImpl logReplayHandler;
	final SearchInteractiveTooltip searchTooltip = new SearchInteractiveTooltip();
	final ThreadLocalSession session = new ThreadLocalSession();
	final ReportWriter reportWriter = new ReportWriter();

	public DashboardServiceConnected() {
		proxyFactory = new ProxyFactory(WHO_AM_I + "@" + hostName(), scheduler);
		aggSpace = AggSpaceImpl.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		logSpace = LogSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		resourceSpace = ResourceSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		monitorSpace = MonitorSpace.getRemoteService(WHO_AM_I, lookupSpace, proxyFactory);
		metricsHandler = new MetricsHandler(monitorSpace, proxyFactory);
		try {
			resourceRegisterHandler = new ResourceRegisterHandler("", resourceSpace, proxyFactory.getEndPoint(), proxyFactory, resourceMap, scheduler);
		} catch (Exception e) {
			throw new RuntimeException("Failed to register with the ResourceSpace", e);
		}
		resourceAllocHandler = new ResourceAllocHandler(resourceSpace, proxyFactory.getEndPoint(), proxyFactory, resourceAllocMap);
		resourceReqEventHandler = new ResourceReqEventHandler(resourceSpace, proxyFactory.getEndPoint(), proxyFactory);
		logSpaceEventHandler = new LogSpaceEventHandler(logSpace, logEvents, aggSpace, scheduler);
		logReplayHandler = new LogReplayHandlerImpl(logSpace, aggSpace, proxyFactory, scheduler, scheduler, histoCache);
		LOGGER.info("Connected to the spaces as:" + proxyFactory.getEndPoint());
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	/**
	 * A file of the replicated file store.
	 */
	public static class FileItem {
		public String name;
		public String path;
		public long size;
		public long lastModified;

		public FileItem() {}
	}

	public String getVersion() {
		Properties properties = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/dashboard.properties")) {
			properties.load(in);
		} catch (Exception e) {
			LOGGER.warn("No version:" + e);
		}
		return properties.getProperty("version", "unknown");
	}
	public String getAppXML(String appName) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<AppName> getAppNames(String nameFilter, String utilFilter) {
		throw new UnsupportedOperationException("job 15");
	}
	public String getAppPortalOverview(String appName) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<AppServiceOverview> getAppServicesOverview(String appName) {
		throw new UnsupportedOperationException("job 15");
	}
	public String clientPublish(String topic, Object msg) {
		MessageBroker broker = MessageBroker.getMessageBroker(null);
		if (broker == null) return "Failed to publish to:" + topic + " no message broker";
		AsyncMessage message = new AsyncMessage();
		message.setDestination(topic);
		message.setClientId(UUIDUtils.createUUID());
		message.setMessageId(UUIDUtils.createUUID());
		message.setBody(msg);
		try {
			broker.routeMessageToService(message, null);
			return "Published to:" + topic;
		} catch (Exception e) {
			return "Failed to publish to:" + topic + " " + e.getMessage();
		}
	}
	public List<ServicesAlloc> getServicesAllocationHistory(String appName, String[] serviceNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<ChartItem> getServiceAllocationHistory(String appName, String serviceName, Date[] dates, int fromTimeSecs, int toTimeSecs, int secondsOfGranularity, boolean overlaySLA) {
		throw new UnsupportedOperationException("job 16");
	}
	public String getSystemOverview(String nameFilter, String utilFilter) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<ChartItem> loadResourceCountHistory(List<String> appNames, int numberOfItems, Date effectiveTime, int secondsOfGranularity, boolean stacked) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<ChartItem> loadSLAEventData(int numberOfItems, Date effectiveTime, int secondsOfGranularity) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<AppRuntimeOverview> getAppRuntimeOverview(List<String> appNames) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<ResourceGroup> loadResourceGroups(String query) {
		throw new UnsupportedOperationException("job 14");
	}
	public List<ResourceGroup> saveResourceGroup(String name, String selector, String description) {
		throw new UnsupportedOperationException("job 14");
	}
	public List<ResourceGroup> deleteResourceGroup(String name) {
		throw new UnsupportedOperationException("job 14");
	}
	public List<ResourceSummary> loadResourceInfoForQuery(String query, int page, int pageSize, String userField) {
		throw new UnsupportedOperationException("job 14");
	}
	public String editResourceProperties(String id, String ep, String type, String location, String maxHeap) {
		throw new UnsupportedOperationException("job 14");
	}
	public String getResourceInfo(String resourceId) {
		throw new UnsupportedOperationException("job 14");
	}
	public LogFilters getLogFilters() {
		throw new UnsupportedOperationException("job 5");
	}
	public String saveLogFilters(String[] includes, String[] excludes) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<String> getLogFileWatchMasks() {
		throw new UnsupportedOperationException("job 5");
	}
	public List<String> getLogSearchNames(String username) {
		throw new UnsupportedOperationException("job 9");
	}
	public String printSeachToPDF(String searchName, long fromTimeMs, long toTimeMs, String userId, int mode) {
		throw new UnsupportedOperationException("job 9");
	}
	public Search getLogSearch(String reportName, String userProvidedVars, int overrideDuration, String overrideFileFilter) {
		throw new UnsupportedOperationException("job 9");
	}
	public String deleteLogSearch(String name) {
		throw new UnsupportedOperationException("job 9");
	}
	public String saveLogSearch(Search report) {
		throw new UnsupportedOperationException("job 9");
	}
	public String logSearchComplete(String type, String word) {
		throw new UnsupportedOperationException("job 7");
	}
	public String saveLogSearch(String name, String title, String owner, List<String> filters, String fileFilter, List<Integer> palette, int replayPeriod, String variables) {
		throw new UnsupportedOperationException("job 9");
	}
	public List<Integer> getLogEventAndHitCount(String source) {
		throw new UnsupportedOperationException("job 7");
	}
	public String executeReportSchedule(String name) {
		throw new UnsupportedOperationException("job 12");
	}
	public List<String> getReportScheduleNames(String userId) {
		List<String> names = new ArrayList<String>();
		for (Schedule schedule : logSpace.schedules().values()) if (schedule.owner != null && schedule.owner.equals(userId)) names.add(schedule.name);
		return names;
	}
	public String deleteReportSchedule(String name, String userId) {
		return logSpace.schedules().remove(String.valueOf(name)) == null ? "Schedule not found:" + name : "Deleted schedule:" + name;
	}
	public Schedule getReportSchedule(String name) {
		return logSpace.schedules().get(String.valueOf(name));
	}
	public List<Schedule> getReportSchedules(String deptScope) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		for (Schedule schedule : logSpace.schedules().values()) if (!ReportWriter.notEmpty(deptScope) || deptScope.equals(schedule.deptScope)) schedules.add(schedule);
		return schedules;
	}
	public String saveReportSchedule(Schedule schedule) {
		if (!ReportWriter.notEmpty(schedule.name)) return "Schedule needs a name";
		logSpace.schedules().put(schedule.name, schedule);
		return "Saved schedule:" + schedule.name;
	}
	public String saveReportSchedule(String userId, String name, String reportName, String generatedReportName, String scriptAction, String copyAction, String logAction, String lastRun, String trigger, String emailFrom, String emailTo, String emailSubject, String emailMessage, boolean isLiveAlert, boolean isEmailingReport, boolean isGeneratingReport, String cron, String deptScope, String variables) {
		Schedule schedule = new Schedule();
		schedule.owner = userId;
		schedule.name = name;
		schedule.reportName = reportName;
		schedule.generatedReportName = generatedReportName;
		schedule.scriptAction = scriptAction;
		schedule.copyAction = copyAction;
		schedule.logAction = logAction;
		schedule.lastRun = lastRun;
		schedule.trigger = trigger;
		schedule.emailFrom = emailFrom;
		schedule.emailTo = emailTo;
		schedule.emailSubject = emailSubject;
		schedule.emailMessage = emailMessage;
		schedule.isLiveAlert = isLiveAlert;
		schedule.isEmailingReport = isEmailingReport;
		schedule.isGeneratingReport = isGeneratingReport;
		schedule.cron = cron;
		schedule.deptScope = deptScope;
		schedule.variables = variables;
		return saveReportSchedule(schedule);
	}
	public String addLogWatch(String tags, String dir, String pattern, String timeFormat, boolean recurse, String rollFormat, String rollClass, String hosts, int maxAgeDays, boolean isDW, String breakRule, String watchId) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<LogInput> getLogInputs() {
		throw new UnsupportedOperationException("job 5");
	}
	public FieldSet guessFieldSet(String id, int priority, String dirPath, String fileMask, String text) {
		throw new UnsupportedOperationException("job 6");
	}
	public List<String> getLogFieldSetTypes() {
		throw new UnsupportedOperationException("job 6");
	}
	public List<String> getLogFieldSetList() {
		throw new UnsupportedOperationException("job 6");
	}
	public List<FieldSet> getLogFieldSets() {
		throw new UnsupportedOperationException("job 6");
	}
	public FieldSet getLogFieldSet(String id) {
		throw new UnsupportedOperationException("job 6");
	}
	public List<String> validateFieldSet(String id, String expression, List<ASObject> fields, String text) {
		throw new UnsupportedOperationException("job 6");
	}
	public String assignLogFieldSet(String id, String filename, String host, String uri) {
		throw new UnsupportedOperationException("job 6");
	}
	public String saveLogFieldSet(String id, String dir, String fileMask, int precedence, String expression, List<ASObject> fields, String[] exampleTest) {
		throw new UnsupportedOperationException("job 6");
	}
	public String deleteLogFieldSet(String id) {
		throw new UnsupportedOperationException("job 6");
	}
	public List<WatchDirectory> getLogWatchDirectories() {
		throw new UnsupportedOperationException("job 5");
	}
	public String removeLogWatch(String id) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<AggEngineState> addLogAggEngine(String criteria, String group) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<AggEngineState> bounceLogAggEngine(String host) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<AggEngineState> deleteLogAggEngine(String hostname) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<AggEngineState> loadLogAggEngines() {
		throw new UnsupportedOperationException("job 13");
	}
	public List<IndexStatus> getLogIndexTermsStatus(List<String> itemsToCheck) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<IndexedPattern> addLogIndex(String index, String fileMask, String excludes) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<IndexedPattern> deleteLogIndex(String index) {
		throw new UnsupportedOperationException("job 13");
	}
	public List<IndexedPattern> loadLogIndexes() {
		throw new UnsupportedOperationException("job 13");
	}
	public List<LogReplayRequestState> loadLogRequests() {
		throw new UnsupportedOperationException("job 7");
	}
	public String cancelLogRequest(String subscriberId) {
		throw new UnsupportedOperationException("job 7");
	}
	public String loadServiceSLA(String appName, String serviceName) {
		throw new UnsupportedOperationException("job 16");
	}
	public String saveServiceSLA(String appName, String serviceName, String rawValue) {
		throw new UnsupportedOperationException("job 16");
	}
	public String validateSLA(String appName, String serviceName, String sla) {
		throw new UnsupportedOperationException("job 16");
	}
	public String resetSLAStatus(String appName, String serviceName) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<XYSeriesPoint> loadServiceSLAData(String appName, String serviceName, int fromSeconds, int toSeconds, int granularitySecs) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<AppServiceOverview> loadAppServicesForQuery(String appName, String query) {
		throw new UnsupportedOperationException("job 15");
	}
	public String bounceService(String serviceId) {
		throw new UnsupportedOperationException("job 15");
	}
	public String bounceResource(String resourceId, boolean shouldSleep) {
		throw new UnsupportedOperationException("job 14");
	}
	public String stopWork(String workId) {
		throw new UnsupportedOperationException("job 15");
	}
	public String suspendWork(String workId) {
		throw new UnsupportedOperationException("job 15");
	}
	public String updateWorkScript(String workId, String script) {
		throw new UnsupportedOperationException("job 15");
	}
	public String loadServiceInstance(String appName, String serviceId) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<MetricText> getAppMetricsText(String appName, int numberOfItems) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<Metrics> getAppMetrics(String appName, String[] metricNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		throw new UnsupportedOperationException("job 16");
	}
	public String[] getAppMetricsSeries(String appName) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<ChartItem> getServiceUtilisationHistory(String appName, String serviceName, Date[] dates, Date fromTime, Date toTime, int secondsOfGranularity) {
		throw new UnsupportedOperationException("job 16");
	}
	public String[][] loadAppResourceCount(String appName) {
		throw new UnsupportedOperationException("job 16");
	}
	public String loadAppRuntimeInfo(String appName) {
		throw new UnsupportedOperationException("job 15");
	}
	public String[] loadServiceNames(String appName) {
		throw new UnsupportedOperationException("job 15");
	}
	public String getLostResources() {
		throw new UnsupportedOperationException("job 14");
	}
	public List<String> getHostsList() {
		throw new UnsupportedOperationException("job 5");
	}
	public List<String> listExplorerHosts(String userId, Date atTime) {
		throw new UnsupportedOperationException("job 5");
	}
	public String executeCLI(String instruction) {
		throw new UnsupportedOperationException("job 15");
	}
	public String getLogLiveEventsStatus() {
		throw new UnsupportedOperationException("job 8");
	}
	public List<LogLine> loadLogFilePage(String sourceURI, String fileName, int line, int pageSize, String searchToThis, boolean isDirectionForwards) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<LogLine> loadLogFilePageAtTime(String sourceURI, String fileName, Date time, int pageSize) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<LogFileLine> loadLogLiveEventsPage(int page, int pageSize, String hostsFilter, String username) {
		throw new UnsupportedOperationException("job 8");
	}
	public String executeLogReplay(String uid, String subscriber, String oldSource, String searchSubscriber, List<String> filters, String fileFilter, String variables, Date fromTime, boolean direction, List<ASObject> seriesFilter, Date fromRange, Date toRange, String fileExcludes, boolean isLive) {
		throw new UnsupportedOperationException("job 7");
	}
	public String executeLogSearch(String uid, String subscriber, String oldSubcriber, String oldReplaySub, List<String> filters, String fileFilter, String variables, Date currentTime, int replayPeriodMinutes, boolean doReplay, String fileExcludes, boolean summaryRequired ) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<LogFileLine> loadLogReplayPage(String source, int page, int pageSize, String searchSubscriber, ArrayList fieldFilter) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<LogFileLine> getReplayPage(String source, int page, ArrayCollection fieldFilters) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<HostAndSource> listExplorerFiles(String userId, String source, Date lastModified, boolean isSearchResultMode, String hostFilter, String fileFilter, String excludeFileFilter) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<ClientHistoItem> loadLogHistogram(String source, String s2) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<ClientHistoItem> loadTablePage(String source, int page, int sortedColumn, boolean ascending) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<FieldItem> loadLogSummary(String source, String fieldSetType) {
		throw new UnsupportedOperationException("job 7");
	}
	public ArrayList<String> getFieldList(String searchName) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<String> completeCLIQuery() {
		throw new UnsupportedOperationException("job 15");
	}
	public List<String> completeResourceQuery() {
		throw new UnsupportedOperationException("job 14");
	}
	public List<String> completeLogFilters(String query, String subscriber) {
		throw new UnsupportedOperationException("job 7");
	}
	public List<DashboardServiceConnected.FileItem> loadReplicatedFiles() {
		throw new UnsupportedOperationException("job 15");
	}
	public Map<String, String> getAdminPortalInfo() {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("host", hostName());
		info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		info.put("java", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
		info.put("cpus", String.valueOf(Runtime.getRuntime().availableProcessors()));
		info.put("loadAverage", String.valueOf(ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage()));
		info.put("memoryMaxMb", String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024)));
		info.put("memoryUsedMb", String.valueOf((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)));
		info.put("uptimeSecs", String.valueOf(ManagementFactory.getRuntimeMXBean().getUptime() / 1000));
		info.put("cwd", new File(".").getAbsolutePath());
		info.put("version", getVersion());
		return info;
	}
	public String undeploy(String[] filenames) {
		throw new UnsupportedOperationException("job 15");
	}
	public String refreshDeployments() {
		throw new UnsupportedOperationException("job 15");
	}
	public String deploy(String[] filenames) {
		throw new UnsupportedOperationException("job 15");
	}
	public String uninstall(String[] filenames) {
		throw new UnsupportedOperationException("job 15");
	}
	public String loadAppRFSFiles(String rootDir) {
		throw new UnsupportedOperationException("job 15");
	}
	public String getRFSRoot() {
		throw new UnsupportedOperationException("job 15");
	}
	public String removeRFSFile(String[] filenames) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<ServiceInfo> getSystemServiceInfo(String query) {
		throw new UnsupportedOperationException("job 15");
	}
	public boolean sleep(long timeToSleepMs) {
		try {
			Thread.sleep(timeToSleepMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}
	public void addLicence(Licence licence) {
		throw new UnsupportedOperationException("job 3");
	}
	public String addUser(User user) {
		throw new UnsupportedOperationException("job 2");
	}
	public String addUser(String username, String email, String password, String fileExcludes, String groups, String department, String fileIncludes, String apps, String defaultReportLogo) {
		throw new UnsupportedOperationException("job 2");
	}
	public void deleteLicence(String key) {
		throw new UnsupportedOperationException("job 3");
	}
	public void deleteUser(String username) {
		throw new UnsupportedOperationException("job 2");
	}
	public EmailConfig getEmailConfig() {
		throw new UnsupportedOperationException("job 4");
	}
	public List<Licence> getLicences() {
		throw new UnsupportedOperationException("job 3");
	}
	public User getUser(String username) {
		throw new UnsupportedOperationException("job 2");
	}
	public List<String> listDepartments() {
		throw new UnsupportedOperationException("job 2");
	}
	public String getUserSession() {
		throw new UnsupportedOperationException("job 2");
	}
	public Object getUserMetaData(String username, String metaKey) {
		throw new UnsupportedOperationException("job 2");
	}
	public String setUserMetaData(String username, String metaKey, Object data) {
		throw new UnsupportedOperationException("job 2");
	}
	public List<User> getUsers() {
		throw new UnsupportedOperationException("job 2");
	}
	public List<String> getUserGroups() {
		throw new UnsupportedOperationException("job 2");
	}
	public void setEmailConfig(EmailConfig config) {
		throw new UnsupportedOperationException("job 4");
	}
	public String authenticate(String username, String password) {
		throw new UnsupportedOperationException("job 2");
	}
	public String authenticateAgainstSession(String username, String session) {
		throw new UnsupportedOperationException("job 2");
	}
	public boolean authorize(String username, String action) {
		throw new UnsupportedOperationException("job 2");
	}
	public boolean isSessionValid() {
		throw new UnsupportedOperationException("job 2");
	}
	public void addLicence(String licenceKey, String expires, long expiresTime, String products, String comment, String contact) {
		throw new UnsupportedOperationException("job 3");
	}
	public void setEmailConfig(String protocol, String host, int port, String username, String password) {
		throw new UnsupportedOperationException("job 4");
	}
	public String sendTestEmail(String emailTo, String protocol, String host, int port, String username, String password, String emailFrom) {
		throw new UnsupportedOperationException("job 4");
	}
	public String getSystemInfo() {
		return getAdminPortalInfo().toString();
	}
	public String getServiceUIProxy(String resourceId, String appName, String serviceName) {
		throw new UnsupportedOperationException("job 15");
	}
	public InvokeResult invokeServiceProxy(String resourceId, String appName, String serviceName, String method, String arg, int r0, int r1) {
		throw new UnsupportedOperationException("job 15");
	}
	public String getServiceInfoUIProxy(String bundleId, String invokableTag) {
		throw new UnsupportedOperationException("job 15");
	}
	public InvokeResult invokeServiceInfoProxy(String bundleId, String invokableTag, String method, String arg, int r0, int r1) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<Usage> getUtilTotalAppCosts(String appName) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<Usage> getUtilAppBreakDown(String appName, int granHours, Date startDate, Date endDate) {
		throw new UnsupportedOperationException("job 16");
	}
	public List<String> getServiceCompletions() {
		throw new UnsupportedOperationException("job 15");
	}
	public String getVizDataForResourceQuery(String query) {
		throw new UnsupportedOperationException("job 14");
	}
	public String bounceSystem() {
		throw new UnsupportedOperationException("job 15");
	}
	public String testRegExp(String regExp, String text) {
		throw new UnsupportedOperationException("job 6");
	}
	public String runRegExpInterp(String regExp, String textToInterp, String selectedText) {
		throw new UnsupportedOperationException("job 6");
	}
	public List<String> execRegExpInterp(String regExpInterp, String textToInterp) {
		throw new UnsupportedOperationException("job 6");
	}
	public String testTimeExtraction(String formatter, String text) {
		throw new UnsupportedOperationException("job 6");
	}
	public SearchSet loadLogDashboard(String name) {
		throw new UnsupportedOperationException("job 10");
	}
	public LogStats getLogStats() {
		throw new UnsupportedOperationException("job 8");
	}
	public String addSearchToDashboard(String searchName, String dashboardName) {
		throw new UnsupportedOperationException("job 10");
	}
	public List<String> loadLogDashboardNames(String username) {
		throw new UnsupportedOperationException("job 10");
	}
	public String deleteLogDashboard(String name, String username) {
		throw new UnsupportedOperationException("job 10");
	}
	public String saveLogDashboard(String name, ArrayList<String> searches, String owner, int durationHours, int columns) {
		throw new UnsupportedOperationException("job 10");
	}
	public String deleteLogLinksForReport(String name) {
		throw new UnsupportedOperationException("job 10");
	}
	public Link getLogLinksForReport(String reportName) {
		throw new UnsupportedOperationException("job 10");
	}
	public String emailReportPDF( String emailToList, String reportName) {
		throw new UnsupportedOperationException("job 12");
	}
	public String saveLogLinkForReport(String reportName, String tag, String expr, String exprGroup, String paramGroup) {
		throw new UnsupportedOperationException("job 10");
	}
	public String downloadLogConfig() {
		throw new UnsupportedOperationException("job 5");
	}
	public String uploadLogConfig(String xmlConfig, boolean merge) {
		throw new UnsupportedOperationException("job 5");
	}
	public List<LogLine> loadLogFileTail(String sourceURI, String fileName, int line, int pageSize) {
		throw new UnsupportedOperationException("job 5");
	}
	public String changeSecurityModel(String newModel) {
		throw new UnsupportedOperationException("job 2");
	}
	public AdminConfig loadLdapConfig() {
		throw new UnsupportedOperationException("job 2");
	}
	public String loadSecurityModel() {
		throw new UnsupportedOperationException("job 2");
	}
	public List<SearchSet> loadAllDashboards() {
		throw new UnsupportedOperationException("job 10");
	}
	public String logGetDir(String host, String currentDir, String uid, String fileMask, boolean recurse) {
		throw new UnsupportedOperationException("job 5");
	}
	public String deleteLogReport(String name) {
		return logSpace.reports().remove(String.valueOf(name)) == null ? "Report not found:" + name : "Deleted report:" + name;
	}
	public String setLogAlertEnableFlag(String name, String enableOrDisable) {
		Schedule schedule = logSpace.schedules().get(String.valueOf(name));
		if (schedule == null) return "Schedule not found:" + name;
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
		List<String> names = new ArrayList<String>();
		for (JReport report : logSpace.reports().values()) if (report.owner != null && report.owner.equals(username)) names.add(report.name);
		return names;
	}
	public String saveLogReport(ASObject report, String userId) {
		JReport jReport = new JReport();
		jReport.name = (String) report.get("name");
		if (!ReportWriter.notEmpty(jReport.name)) return "Report needs a name";
		jReport.owner = report.get("owner") == null ? userId : (String) report.get("owner");
		jReport.title = (String) report.get("title");
		Object searches = report.get("searches");
		if (searches instanceof Object[]) searches = Arrays.asList((Object[]) searches);
		if (searches instanceof String) searches = Arrays.asList(((String) searches).split(","));
		if (searches instanceof List) for (Object search : (List<?>) searches) jReport.searches.add(String.valueOf(search));
		logSpace.reports().put(jReport.name, jReport);
		return "Saved report:" + jReport.name;
	}
	public String executeLogReport(String userId, String report, Date fromTime, Date toTime) {
		throw new UnsupportedOperationException("job 12");
	}
	public List<ReportDisplayItem> listPrintedReports(Date whenFilter, String textFilter, String userId) {
		return reportWriter.list(whenFilter, textFilter, userId);
	}
	public String loadAppData(String userid, String appName, String type) {
		throw new UnsupportedOperationException("job 2");
	}
	public String getDefaultAppForUser(String userid) {
		throw new UnsupportedOperationException("job 2");
	}
	public String uploadBookmark(ASObject payload) {
		throw new UnsupportedOperationException("job 11");
	}
	public String deleteBookmark(ASObject payload) {
		throw new UnsupportedOperationException("job 11");
	}
	public List<BookMark> listBookmarks(String query, String username, int numberOfDays, Date when, String type, String period, String relOrTime, String collapse) {
		throw new UnsupportedOperationException("job 11");
	}
	public List<String> getUploadsDir(String path) {
		throw new UnsupportedOperationException("job 15");
	}
	public List<ClientHistoItem> buildEmptyHistoForPan(int duration, Date time, String subscriber, List<String> query) {
		throw new UnsupportedOperationException("job 7");
	}
}
