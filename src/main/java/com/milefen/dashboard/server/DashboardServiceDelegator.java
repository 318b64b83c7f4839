/*
 * Receives dashboard service calls, including Flex AMF values such as ASObject and
 * ArrayCollection, and forwards each one to a single delegate chosen when the object is built. The
 * constructor starts an embedded JMX HTML server, wraps either a stub or a connected
 * implementation in DashboardServiceLoggerDelegator, and keeps only the proxy that wrapper
 * returns, so every later call and its result pass through the wrapper. A one-thread scheduler
 * separately calls logStats every 30 seconds to log resource figures from a lazily built
 * ResourceProfile. Apart from authenticate, which logs around its call, and logStats, the methods
 * add no logic of their own.
 */
package com.milefen.dashboard.server;

import com.milefen.admin.AdminConfig;
import com.milefen.admin.EmailConfig;
import com.milefen.admin.User;
import com.milefen.common.concurrent.ExecutorService;
import com.milefen.common.jmx.JmxHtmlServerImpl;
import com.milefen.dashboard.server.dto.FieldItem;
import com.milefen.dashboard.server.dto.IndexStatus;
import com.milefen.dashboard.server.dto.LogInput;
import com.milefen.dashboard.server.dto.ReportDisplayItem;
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
import com.milefen.log.alert.Schedule;
import com.milefen.log.fields.FieldSet;
import com.milefen.log.jreport.JReport;
import com.milefen.log.links.Link;
import com.milefen.log.space.IndexedPattern;
import com.milefen.log.space.LogFilters;
import com.milefen.log.space.LogReplayRequestState;
import com.milefen.log.space.LogStats;
import com.milefen.log.space.SearchSet;
import com.milefen.log.space.agg.AggEngineState;
import com.milefen.log.space.agg.ClientHistoItem;
import com.milefen.vso.agent.ResourceProfile;

import flex.messaging.FlexContext;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DashboardServiceDelegator implements DashboardService {

	public static String TAG = "DASHBOARD";
	/**
	 * Instance logger, set before the constructor body runs, so it is ready for the constructor's
	 * info line; logStats and authenticate also write to it, and logStats passes it on to
	 * ResourceProfile.
	 */
	Logger LOGGER = Logger.getLogger(DashboardServiceDelegator.class);
	DateTimeFormatter dateTime = DateTimeFormat.shortDateTime();

	private static final long serialVersionUID = 1L;
	/**
	 * Logging wrapper around the chosen implementation; after the constructor only the proxy it
	 * produced is used.
	 */
	private DashboardServiceLoggerDelegator delegator;
	/**
	 * Proxy returned by delegator.proxy(), typed as DashboardService; it is assigned once in the
	 * constructor and every forwarding method reads it.
	 */
	private DashboardService delegate;
	/**
	 * Single-thread scheduler that drives the periodic logStats calls.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Stays null until the first logStats call, which builds it and runs its one-off update; later
	 * calls reuse the same instance.
	 */
	private ResourceProfile resourceProfile;
	/**
	 * Embedded JMX HTML server, started in the constructor on a port derived from web.app.port.
	 */
	private JmxHtmlServerImpl jmxServer;
	
	public DashboardServiceDelegator() {
		// The absolute path of "." shows the working directory that relative paths resolve
		// against, which helps when checking where the service was launched.
		System.err.println("DashboardService bootstrapping - CWD : " + new File(".").getAbsolutePath());
		// Integer.getInteger reads the web.app.port system property, falling back to 8085 when it
		// is absent or not a number; adding 2 gives the JMX port, e.g. 8085 becomes 8087 and 9000
		// becomes 9002.
		jmxServer = new JmxHtmlServerImpl(Integer.getInteger("web.app.port", 8085) + 2, true);
		// The server starts before any implementation is built, so it is already running while the
		// connected or stub service is being constructed.
		jmxServer.start();
		// Boolean.getBoolean is true only when the test.mode system property equals "true",
		// ignoring case; an absent property or any other value selects the connected
		// implementation.
		if (Boolean.getBoolean("test.mode")) {
			System.err.println("DashboardSevice STUB_MODE");
			delegator = new DashboardServiceLoggerDelegator(new DashboardServiceStub());
		} else {
			delegator = new DashboardServiceLoggerDelegator(new DashboardServiceConnected());
		}
		// The raw implementation is not stored; only this proxy is kept, so every call made
		// through this class goes through the logging wrapper.
		delegate = delegator.proxy();
		// The proxy's toString output shows which implementation was wired in.
		LOGGER.info("Using ServiceInstance:" + delegate);

		// One thread is enough because fixed-rate runs of the same task never overlap; a run that
		// lasts longer than 30 seconds delays the next run rather than starting a second one.
		scheduler = ExecutorService.newScheduledThreadPool(1, "dashboard-log-stats");
		// Initial delay and period are both 30 seconds, so runs happen at about 30 s, 60 s, 90 s
		// and so on after construction.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// logStats catches every Throwable; that matters here because a task that threw
				// would stop all its later scheduled runs.
				logStats();
			}
		}, 30, 30, TimeUnit.SECONDS);
	}
	/**
	 * Like the methods below it, this returns whatever the proxied delegate returns, with
	 * arguments passed in the same order; any extra work comes from the logging wrapper, not from
	 * this class.
	 */
	public String getVersion() {
		return delegate.getVersion();
	}
	public String getAppXML(String appName) {
		return delegate.getAppXML(appName);
	}
	public List<AppName> getAppNames(String nameFilter, String utilFilter) {
		return delegate.getAppNames(nameFilter, utilFilter);
	}
	public String getAppPortalOverview(String appName) {
		return delegate.getAppPortalOverview(appName);
	}
	public List<AppServiceOverview> getAppServicesOverview(String appName){
		return delegate.getAppServicesOverview(appName);
	}
	public String clientPublish(String topic, Object msg) {
		return  delegate.clientPublish(topic,  msg);
	}
	/**
	 * amountToGet, secondsOfGranularity and effectiveTime are not range-checked here, so zero,
	 * negative or null values reach the delegate as given.
	 */
	public List<ServicesAlloc> getServicesAllocationHistory(String appName, String[] serviceNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		return  delegate.getServicesAllocationHistory(appName, serviceNames, amountToGet, secondsOfGranularity, effectiveTime);
	}
	/**
	 * The time range is given twice: as an array of Dates and as fromTimeSecs and toTimeSecs in
	 * seconds; both are forwarded without being reconciled.
	 */
	public List<ChartItem> getServiceAllocationHistory(String appName, String serviceName, Date[] dates, int fromTimeSecs,
			int toTimeSecs, int secondsOfGranularity, boolean overlaySLA) {
		return delegate.getServiceAllocationHistory(appName, serviceName, dates, fromTimeSecs, toTimeSecs, secondsOfGranularity, overlaySLA);
	}
	public String getSystemOverview(String nameFilter, String utilFilter) {
		return delegate.getSystemOverview(nameFilter, utilFilter);
	}
	/**
	 * The stacked flag and the appNames list go to the delegate untouched; an empty list is not
	 * handled here.
	 */
	public List<ChartItem> loadResourceCountHistory(List<String> appNames, int numberOfItems, Date effectiveTime, int secondsOfGranularity, boolean stacked) {
		return delegate.loadResourceCountHistory(appNames, numberOfItems, effectiveTime, secondsOfGranularity, stacked);
	}

	public List<ChartItem> loadSLAEventData(int numberOfItems, Date effectiveTime, int secondsOfGranularity) {
		return delegate.loadSLAEventData(numberOfItems, effectiveTime, secondsOfGranularity);
	}

	public List<AppRuntimeOverview> getAppRuntimeOverview(List<String> appNames) {
		return delegate.getAppRuntimeOverview(appNames);
	}

	/**
	 * The load, save and delete calls for resource groups each return the list of ResourceGroup
	 * objects that the delegate supplies.
	 */
	@Override
	public List<ResourceGroup> loadResourceGroups(String query) {
		return delegate.loadResourceGroups(query);
	}
	@Override
	public List<ResourceGroup> saveResourceGroup(String name, String selector, String description) {
		return delegate.saveResourceGroup(name, selector, description);
	}
	@Override	
	public List<ResourceGroup> deleteResourceGroup(String name) {
		return delegate.deleteResourceGroup(name);
	}

	/**
	 * page and pageSize are forwarded without bounds checks, so any paging rules live in the
	 * delegate.
	 */
	@Override
	public List<ResourceSummary> loadResourceInfoForQuery(String query, int page, int pageSize, String userField) {
		return delegate.loadResourceInfoForQuery(query, page, pageSize, userField);
	}
	
	public String editResourceProperties(String id, String ep,  String type, String location, String maxHeap) {
		return delegate.editResourceProperties(id, ep, type, location, maxHeap);
	}
	
	public String getResourceInfo(String resourceId) {
		return delegate.getResourceInfo(resourceId);
	}
	public LogFilters getLogFilters() {
		return delegate.getLogFilters();
	}
	public String saveLogFilters(String[] includes, String[] excludes) {
		return delegate.saveLogFilters(includes, excludes);
	}
	
	public List<String> getLogFileWatchMasks() {
		return delegate.getLogFileWatchMasks();
	}

	public List<String> getLogSearchNames(String username) {
		return delegate.getLogSearchNames(username);
	}
	/**
	 * Times are epoch milliseconds, unlike the second-based ranges used by the allocation history
	 * calls.
	 */
	public String printSeachToPDF(String searchName, long fromTimeMs, long toTimeMs, String userId, int mode) {
		return delegate.printSeachToPDF(searchName, fromTimeMs, toTimeMs, userId, mode);
	}	
	public Search getLogSearch(String reportName, String userProvidedVars, int overrideDuration, String overrideFileFilter) {
		return delegate.getLogSearch(reportName, userProvidedVars, overrideDuration, overrideFileFilter);
	}
	/**
	 * The next two lines are one-line forwards; saveLogSearch is overloaded, and Java picks the
	 * Search-object form or the eight-field form by the arguments at the call site.
	 */
	public String deleteLogSearch(String name) {return delegate.deleteLogSearch(name);}
	public String saveLogSearch(Search report) {return delegate.saveLogSearch(report);}
	public String logSearchComplete(String type, String word) {
		return delegate.logSearchComplete(type, word);
	}
	/**
	 * The eight values are forwarded in this exact order; replayPeriod is an int and palette is a
	 * list of Integers.
	 */
	public String saveLogSearch(String name, String title, String owner, List<String> filters, String fileFilter, List<Integer> palette, int replayPeriod, String variables) {
		return delegate.saveLogSearch(name, title, owner, filters, fileFilter, palette, replayPeriod, variables);
	}
	public List<Integer> getLogEventAndHitCount(String source) {
		return delegate.getLogEventAndHitCount(source);
	}
	
	/**
	 * Runs the named report schedule through the delegate and returns its String result.
	 */
	public String executeReportSchedule(String name) {return delegate.executeReportSchedule(name);}
	public List<String> getReportScheduleNames(String userId) {
		return delegate.getReportScheduleNames(userId);
	}
	public String deleteReportSchedule(String name, String userId) {
		return delegate.deleteReportSchedule(name, userId);
	}
	public Schedule getReportSchedule(String name) {
		return delegate.getReportSchedule(name);
	}
	public List<Schedule> getReportSchedules(String deptScope) {
		return delegate.getReportSchedules(deptScope);
	}
	/**
	 * Overloaded with the field-by-field form below; this form forwards a whole Schedule object.
	 */
	public String saveReportSchedule(Schedule schedule) {
		return delegate.saveReportSchedule(schedule);
	}

	/**
	 * All 19 parameters are forwarded in declaration order, so adding or reordering a parameter
	 * must be matched in DashboardService and in both implementations; lastRun is a String here,
	 * not a Date.
	 */
	public String saveReportSchedule(String userId, String name, String reportName, String generatedReportName, 
			String scriptAction, String copyAction, String logAction, 
			String lastRun, 
			String trigger, 
			String emailFrom, String emailTo, String emailSubject, String emailMessage, boolean isLiveAlert, boolean isEmailingReport, boolean isGeneratingReport, String cron, String deptScope, String variables) {
		return delegate.saveReportSchedule(userId, name, reportName, generatedReportName, scriptAction, copyAction, logAction, lastRun, trigger, emailFrom, emailTo, emailSubject, emailMessage, isLiveAlert, isEmailingReport, isGeneratingReport, cron, deptScope, variables);
	}
	
	/**
	 * Twelve watch settings are forwarded positionally; maxAgeDays is an int and isDW and recurse
	 * are flags, none checked here.
	 */
	public String addLogWatch(String tags, String dir, String pattern, String timeFormat, boolean recurse, String rollFormat, String rollClass, String hosts, int maxAgeDays, boolean isDW, String breakRule, String watchId) {
		return delegate.addLogWatch(tags, dir, pattern, timeFormat, recurse, rollFormat, rollClass, hosts, maxAgeDays, isDW, breakRule, watchId);
	}
	public List<LogInput> getLogInputs() {
		return delegate.getLogInputs();
	}
	/**
	 * Passes the sample text and location hints through; the FieldSet returned is whatever the
	 * delegate builds.
	 */
	public FieldSet guessFieldSet(String id, int priority, String dirPath, String fileMask, String text) {
		return delegate.guessFieldSet(id, priority, dirPath, fileMask, text);
	}

	public List<String> getLogFieldSetTypes() {
		return delegate.getLogFieldSetTypes();
	}
	public List<String> getLogFieldSetList() {
		return delegate.getLogFieldSetList();
	}

	public List<FieldSet> getLogFieldSets() {
		return delegate.getLogFieldSets();
	}

	public FieldSet getLogFieldSet(String id) {
		return delegate.getLogFieldSet(id);
	}

	/**
	 * The ASObject list holds the AMF objects exactly as received; no conversion to Java types
	 * happens in this class.
	 */
	public List<String> validateFieldSet(String id, String expression, List<ASObject> fields, String text) {
		return delegate.validateFieldSet(id, expression, fields, text);
	}
	public String assignLogFieldSet(String id, String filename, String host, String uri) {
		return delegate.assignLogFieldSet(id, filename, host, uri);
	}
	/**
	 * fields are again raw ASObject values and exampleTest is forwarded as the same array
	 * reference.
	 */
	public String saveLogFieldSet(String id, String dir, String fileMask, int precedence, String expression, List<ASObject> fields, String[] exampleTest) {
		return delegate.saveLogFieldSet(id, dir, fileMask, precedence, expression, fields,  exampleTest);
	}
	public String deleteLogFieldSet(String id) {
		return delegate.deleteLogFieldSet(id);
	}

	public List<WatchDirectory> getLogWatchDirectories() {
		return delegate.getLogWatchDirectories();
	}
	public String removeLogWatch(String id) {
		return delegate.removeLogWatch(id);
	}
	/**
	 * Each aggregation-engine call returns the engine state list from the delegate, so the caller
	 * receives the updated list in one round trip.
	 */
	public List<AggEngineState> addLogAggEngine(String criteria, String group) {
		return delegate.addLogAggEngine(criteria, group);
	}
	public List<AggEngineState> bounceLogAggEngine(String host) {
		return delegate.bounceLogAggEngine(host);
	}
	public List<AggEngineState> deleteLogAggEngine(String hostname) {
		return delegate.deleteLogAggEngine(hostname);
	}
	public List<AggEngineState> loadLogAggEngines() {
		return delegate.loadLogAggEngines();
	}
	public List<IndexStatus> getLogIndexTermsStatus(List<String> itemsToCheck) {
		return delegate.getLogIndexTermsStatus(itemsToCheck);
	}
	/**
	 * Adding, deleting and loading indexes each return the IndexedPattern list from the delegate.
	 */
	public List<IndexedPattern> addLogIndex(String index, String fileMask, String excludes) {
		return delegate.addLogIndex(index, fileMask, excludes);
	}
	public List<IndexedPattern> deleteLogIndex(String index) {
		return delegate.deleteLogIndex(index);
	}
	public List<IndexedPattern> loadLogIndexes() {
		return delegate.loadLogIndexes();
	}
	public List<LogReplayRequestState> loadLogRequests() {
		return delegate.loadLogRequests();
	}
	/**
	 * Forwards the subscriber id used to identify the log request.
	 */
	public String cancelLogRequest(String subscriberId) {
		return delegate.cancelLogRequest(subscriberId);
	}
	public String loadServiceSLA(String appName, String serviceName) {
		return delegate.loadServiceSLA(appName, serviceName);
	}
	public String saveServiceSLA(String appName, String serviceName, String rawValue) {
		return delegate.saveServiceSLA(appName, serviceName, rawValue);
	}
	public String validateSLA(String appName, String serviceName, String sla) {
		return delegate.validateSLA(appName, serviceName, sla);
	}
	public String resetSLAStatus(String appName, String serviceName) {
		return delegate.resetSLAStatus(appName, serviceName);
	}
	/**
	 * fromSeconds, toSeconds and granularitySecs are all in seconds and are forwarded unchanged.
	 */
	public List<XYSeriesPoint> loadServiceSLAData(String appName, String serviceName, int fromSeconds, int toSeconds, int granularitySecs) {
		return delegate.loadServiceSLAData(appName, serviceName, fromSeconds, toSeconds, granularitySecs);
	}
	public List<AppServiceOverview> loadAppServicesForQuery(String appName, String query) {
		return delegate.loadAppServicesForQuery(appName, query);
	}
	@Override
	public String bounceService(String serviceId) {
		return delegate.bounceService(serviceId);
	}
    /**
     * shouldSleep is forwarded as given; this class does not sleep itself.
     */
    @Override
	public String bounceResource(String resourceId, boolean shouldSleep) {
        return delegate.bounceResource(resourceId, shouldSleep);
	}	
    
    /**
     * The stop, suspend and script-update calls each take a work id and forward it unchanged.
     */
    @Override
    public String stopWork(String workId) {
        return delegate.stopWork(workId);
    }
    
    @Override
    public String suspendWork(String workId) {
        return delegate.suspendWork(workId);
    }
    
    @Override
    public String updateWorkScript(String workId, String script) {
        return delegate.updateWorkScript(workId, script);
    }
    
	public String loadServiceInstance(String appName, String serviceId) {
		return delegate.loadServiceInstance(appName, serviceId);
	}
	public List<MetricText> getAppMetricsText(String appName, int numberOfItems) {
		return delegate.getAppMetricsText(appName, numberOfItems);
	}
	/**
	 * metricNames is forwarded as the same array; no filtering of empty or duplicate names happens
	 * here.
	 */
	public List<Metrics> getAppMetrics(String appName, String[] metricNames, int amountToGet, int secondsOfGranularity, Date effectiveTime) {
		return delegate.getAppMetrics(appName, metricNames, amountToGet, secondsOfGranularity, effectiveTime);
	}
	@Override
	public String[] getAppMetricsSeries(String appName) {
		return delegate.getAppMetricsSeries(appName);
	}
	@Override
	public List<ChartItem> getServiceUtilisationHistory(String appName, String serviceName, Date[] dates, Date fromTime, Date toTime, int secondsOfGranularity) {
		return delegate.getServiceUtilisationHistory(appName, serviceName, dates, fromTime, toTime, secondsOfGranularity);
	}
	/**
	 * Returns the delegate's two-dimensional String array as is.
	 */
	@Override
	public String[][] loadAppResourceCount(String appName) {
		return delegate.loadAppResourceCount(appName);
	}

	@Override
	public String loadAppRuntimeInfo(String appName) {
		return delegate.loadAppRuntimeInfo(appName);
	}
	public String[] loadServiceNames(String appName) {
		return delegate.loadServiceNames(appName);
	}
	public String getLostResources() {
		return delegate.getLostResources();
	}
	public List<String> getHostsList() {
		return delegate.getHostsList();
	}
	public List<String> listExplorerHosts(String userId, Date atTime) {
		return delegate.listExplorerHosts(userId, atTime);
	}
	/**
	 * The instruction string reaches the delegate unmodified.
	 */
	public String executeCLI(String instruction) {
				return delegate.executeCLI(instruction);
	}
	public String getLogLiveEventsStatus() {
				return delegate.getLogLiveEventsStatus();
	}
	/**
	 * line, pageSize and isDirectionForwards together select the page; no bounds checks are done
	 * here.
	 */
	public List<LogLine> loadLogFilePage(String sourceURI, String fileName, int line, int pageSize, String searchToThis, boolean isDirectionForwards) {
				return delegate.loadLogFilePage(sourceURI, fileName, line, pageSize, searchToThis, isDirectionForwards);
	}
	public List<LogLine> loadLogFilePageAtTime(String sourceURI, String fileName, Date time, int pageSize) {
				return delegate.loadLogFilePageAtTime(sourceURI, fileName, time, pageSize);
	}
	public List<LogFileLine> loadLogLiveEventsPage(int page, int pageSize, String hostsFilter, String username) {
		return delegate.loadLogLiveEventsPage(page, pageSize, hostsFilter, username);
	}
	/**
	 * Fourteen arguments are forwarded positionally; seriesFilter is a list of raw ASObject values
	 * and the two range Dates sit beside fromTime.
	 */
	public String executeLogReplay(String uid, String subscriber, String oldSource, String searchSubscriber, List<String> filters, String fileFilter, String variables, Date fromTime, boolean direction, 
			List<ASObject> seriesFilter, Date fromRange, Date toRange, String fileExcludes, boolean isLive) {
		return delegate.executeLogReplay(uid, subscriber, oldSource, searchSubscriber, filters, fileFilter, variables, fromTime, direction, seriesFilter, fromRange, toRange,  fileExcludes, isLive);
	}
	/**
	 * Twelve arguments are forwarded in order; replayPeriodMinutes is in minutes, while doReplay
	 * and summaryRequired are flags.
	 */
	public String executeLogSearch(String uid, String subscriber, String oldSubcriber, String oldReplaySub,  List<String> filters, String fileFilter,  String variables, Date currentTime, int replayPeriodMinutes, boolean doReplay, String fileExcludes, boolean summaryRequired ) {
		return delegate.executeLogSearch(uid, subscriber, oldSubcriber, oldReplaySub, filters, fileFilter, variables, currentTime, replayPeriodMinutes, doReplay, fileExcludes, summaryRequired);
	}
	/**
	 * fieldFilter is a raw ArrayList, so its element types are not checked at compile time before
	 * it reaches the delegate.
	 */
	public List<LogFileLine> loadLogReplayPage(String source, int page, int pageSize, String searchSubscriber, ArrayList fieldFilter) {
		return delegate.loadLogReplayPage(source, page, pageSize, searchSubscriber, fieldFilter);
	}
	/**
	 * Takes the Flex ArrayCollection form of the field filters and forwards it without converting
	 * it.
	 */
	public List<LogFileLine> getReplayPage(String source, int page, ArrayCollection fieldFilters) {
		return delegate.getReplayPage(source, page, fieldFilters);
	}
	/**
	 * All seven filter values, including lastModified and isSearchResultMode, are forwarded
	 * positionally.
	 */
	public List<HostAndSource> listExplorerFiles(String userId, String source, Date lastModified, boolean isSearchResultMode, String hostFilter, String fileFilter, String excludeFileFilter) {
		return delegate.listExplorerFiles(userId, source, lastModified, isSearchResultMode, hostFilter,fileFilter, excludeFileFilter);
	}
	public List<ClientHistoItem> loadLogHistogram(String source, String context) {
		return delegate.loadLogHistogram(source, context);
	}
	/**
	 * sortedColumn and ascending pick the sort; the page number is forwarded unchanged.
	 */
	public List<ClientHistoItem> loadTablePage(String source, int page, int sortedColumn, boolean ascending) {
		return delegate.loadTablePage(source, page, sortedColumn, ascending);
	}
	public List<FieldItem> loadLogSummary(String source, String fieldSetType) {
		return delegate.loadLogSummary(source,fieldSetType);
	}
	public ArrayList<String> getFieldList(String searchName) {
		return delegate.getFieldList(searchName);
	}
	public List<String> completeCLIQuery() {
		return delegate.completeCLIQuery();
	}	
	public List<String> completeResourceQuery() {
		return delegate.completeResourceQuery();
	}
	public List<String> completeLogFilters(String query, String subscriber) {
		return delegate.completeLogFilters(query, subscriber);
	}
	/**
	 * The element type is nested in DashboardServiceConnected, so this class depends on that class
	 * at compile time even when stub mode is selected.
	 */
	public List<DashboardServiceConnected.FileItem> loadReplicatedFiles() {
		return delegate.loadReplicatedFiles();
	}
	
	public Map<String, String> getAdminPortalInfo() {
		return delegate.getAdminPortalInfo();
	}
	
	/**
	 * The deploy, undeploy, uninstall and refresh calls forward file name arrays or nothing, and
	 * return the delegate's String result.
	 */
	@Override
	public String undeploy(String[] filenames) {
		return delegate.undeploy(filenames);
	}
	@Override
	public String refreshDeployments() {
		return delegate.refreshDeployments();
	}
	@Override
	public String deploy(String[] filenames) {
		return delegate.deploy(filenames);
	}
	@Override
	public String uninstall(String[] filenames) {
		return delegate.uninstall(filenames);
	}
	/**
	 * The RFS file calls take a root directory or a file name array and pass it straight through.
	 */
	@Override
	public String loadAppRFSFiles(String rootDir) {
		return delegate.loadAppRFSFiles(rootDir);
	}
	@Override
	public String getRFSRoot() {
		return delegate.getRFSRoot();
	}
	@Override
	public String removeRFSFile(String[] filenames) {
		return delegate.removeRFSFile(filenames);
	}	
	public List<ServiceInfo> getSystemServiceInfo(String query) {
				return delegate.getSystemServiceInfo(query);
	}
	/**
	 * timeToSleepMs is in milliseconds; the boolean comes from the delegate.
	 */
	public boolean sleep(long timeToSleepMs) {
				return delegate.sleep(timeToSleepMs);
	}
	/**
	 * Called by the scheduler every 30 seconds; being public, it can also be called directly, and
	 * it shares the resourceProfile field with those scheduled calls.
	 */
	public void logStats() {
		try {
			// Builds the profile on first use. The field is assigned before oneOffUpdate runs, so
			// if oneOffUpdate throws, the profile is kept and the one-off step is not retried; if
			// the constructor throws, the field stays null and the next call tries again.
			if (this.resourceProfile == null) {
				this.resourceProfile = new ResourceProfile();
				this.resourceProfile.oneOffUpdate();
			}

			// Refreshes the values on every call, including the first, after the one-off update.
			this.resourceProfile.updateValues();
		
			// Writes the figures through this class's LOGGER, passing DashboardService.class as
			// the class argument.
			this.resourceProfile.logStats(DashboardService.class, LOGGER);
			
		} catch (Throwable e) {
			LOGGER.warn(e.getMessage(), e);
		}
	}
	/**
	 * addLicence is overloaded: this form takes a Licence object, and the later form takes the
	 * licence fields one by one.
	 */
	public void addLicence(Licence licence) {
				delegate.addLicence(licence);
	}
	/**
	 * addUser is overloaded: a User object here, or nine separate String fields in the next
	 * method.
	 */
	public String addUser(User user) {
				return delegate.addUser(user);
	}
	/**
	 * The nine Strings are forwarded in this order, which differs from a simple grouping
	 * (department comes after groups, and fileIncludes after department), so callers must match it
	 * exactly.
	 */
	public String addUser(String username, String email, String password, String fileExcludes, String groups, String department, String fileIncludes, 
			String apps, String defaultReportLogo) {
				return delegate.addUser(username, email, password, fileExcludes, groups, department, fileIncludes, apps, defaultReportLogo);
	}	
	public void deleteLicence(String key) {
				delegate.deleteLicence(key);
	}
	public void deleteUser(String username) {
				delegate.deleteUser(username);
	}
	public EmailConfig getEmailConfig() {
				return delegate.getEmailConfig();
	}
	public List<Licence> getLicences() {
				return delegate.getLicences();
	}
	public User getUser(String username) {
				return delegate.getUser(username);
	}
	public List<String> listDepartments() {
				return delegate.listDepartments();
	}
	public String getUserSession() {
				return delegate.getUserSession();
	}
	
	/**
	 * The metadata value is typed as Object in both directions; the get and set pair share a
	 * username and metaKey.
	 */
	public Object getUserMetaData(String username, String metaKey) {
		return delegate.getUserMetaData(username, metaKey);
	}
	public String setUserMetaData(String username, String metaKey,  Object data) {
		return delegate.setUserMetaData(username, metaKey, data);
	}
	
	public List<User> getUsers() {
				return delegate.getUsers();
	}
	public List<String> getUserGroups() {
				return delegate.getUserGroups();
	}
	/**
	 * setEmailConfig is overloaded: this form takes an EmailConfig, and the later form takes the
	 * protocol, host, port and credentials separately.
	 */
	public void setEmailConfig(EmailConfig config) {
				delegate.setEmailConfig(config);
	}
	/**
	 * The only forwarding method that adds logging: it reads the current Flex session id before
	 * and after the delegate call, so it relies on running inside a Flex request. The password is
	 * passed on but never logged here.
	 */
	public String authenticate(String username, String password) {
		LOGGER.info(String.format("ID:%s >>AUTHENTICATE Session:%s", FlexContext.getFlexSession().getId(), username));
		String result = delegate.authenticate(username, password);
		// This line runs only if the delegate returns normally; if authenticate throws, there is
		// no closing log entry.
		LOGGER.info(String.format("ID:%s <<AUTHENTICATE Session:", FlexContext.getFlexSession().getId()));
		return result;
	}
	/**
	 * Checks a username against a session value through the delegate rather than a password.
	 */
	public String authenticateAgainstSession(String username, String session) {
		return delegate.authenticateAgainstSession(username, session);
	}
	public boolean authorize(String username, String action) {
				return delegate.authorize(username, action);
	}
	public boolean isSessionValid() {
				return delegate.isSessionValid();
	}
	/**
	 * Licence fields are forwarded in order; expires is a String and expiresTime a long, and both
	 * are passed on.
	 */
	public void addLicence(String licenceKey, String expires, long expiresTime, String products, String comment, String contact) {
				delegate.addLicence(licenceKey, expires,expiresTime, products, comment, contact);
	}

	public void setEmailConfig(String protocol, String host, int port, String username, String password) {
				delegate.setEmailConfig(protocol, host, port, username, password);
	}

	/**
	 * Sends a test email using the settings given in the call; whether they are saved depends on
	 * the delegate.
	 */
	public String sendTestEmail(String emailTo, String protocol, String host, int port, String username, String password, String emailFrom) {
		return delegate.sendTestEmail(emailTo, protocol, host, port, username, password, emailFrom);
	}
	
	@Override
	public String getSystemInfo() {
				return delegate.getSystemInfo();
	}

	@Override
	public String getServiceUIProxy(String resourceId, String appName, String serviceName) {
				return delegate.getServiceUIProxy(resourceId, appName, serviceName);
	}

	/**
	 * r0 and r1 are forwarded unchanged, together with the method name and argument string.
	 */
	@Override
	public InvokeResult invokeServiceProxy(String resourceId, String appName, String serviceName, String method, String arg, int r0, int r1) {
		return delegate.invokeServiceProxy(resourceId, appName, serviceName, method, arg, r0, r1);
	}

	@Override
	public String getServiceInfoUIProxy(String bundleId, String invokableTag) {
		return delegate.getServiceInfoUIProxy(bundleId, invokableTag);
	}
	/**
	 * Same pattern as invokeServiceProxy, but the target is identified by bundleId and
	 * invokableTag.
	 */
	@Override
	public InvokeResult invokeServiceInfoProxy(String bundleId, String invokableTag, String method, String arg, int r0, int r1) {
				return delegate.invokeServiceInfoProxy(bundleId, invokableTag, method, arg, r0, r1);
	}
	@Override
	public List<Usage> getUtilTotalAppCosts(String appName) {
				return delegate.getUtilTotalAppCosts(appName);
	}
	@Override
	public List<Usage> getUtilAppBreakDown(String appName, int granHours, Date startDate, Date endDate) {
				return delegate.getUtilAppBreakDown(appName, granHours, startDate, endDate);
	}

	@Override
	public List<String> getServiceCompletions() {
				return delegate.getServiceCompletions();
	}

	@Override
	public String getVizDataForResourceQuery(String query) {
		return delegate.getVizDataForResourceQuery(query);
	}

	@Override
	public String bounceSystem() {
		return delegate.bounceSystem();
	}

	/**
	 * The regular expression and sample text are forwarded as is; the delegate returns the match
	 * result as a String.
	 */
	@Override
	public String testRegExp(String regExp, String text) {
		return delegate.testRegExp(regExp, text);
	}
	@Override
	public String runRegExpInterp(String regExp, String textToInterp, String selectedText) {
		return delegate.runRegExpInterp(regExp, textToInterp, selectedText);
	}
	
	@Override
	public List<String> execRegExpInterp(String regExpInterp, String textToInterp) {
				return delegate.execRegExpInterp(regExpInterp, textToInterp);
	}
	@Override
	public String testTimeExtraction(String formatter, String text) {
				return delegate.testTimeExtraction(formatter, text);
	}
	
	@Override
	public SearchSet loadLogDashboard(String name) {
		return delegate.loadLogDashboard(name);
	}
	
	@Override
	public LogStats getLogStats() {
		return delegate.getLogStats();
	}
	
	@Override
	public String addSearchToDashboard(String searchName, String dashboardName) {
				return delegate.addSearchToDashboard(searchName, dashboardName);
	}

	@Override
	public List<String> loadLogDashboardNames(String username) {
		return delegate.loadLogDashboardNames(username);
	}
	
	@Override
	public String deleteLogDashboard(String name, String username) {
		return delegate.deleteLogDashboard(name, username);
	}
	
	/**
	 * durationHours and columns are forwarded unchecked along with the ArrayList of search names.
	 */
	@Override
	public String saveLogDashboard(String name, ArrayList<String> searches, String owner, int durationHours, int columns) {
		return delegate.saveLogDashboard(name, searches, owner, durationHours, columns);
	}
	
	@Override
	public String deleteLogLinksForReport(String name) {
		return delegate.deleteLogLinksForReport(name);
	}
	
	@Override
	public Link getLogLinksForReport(String reportName) {
		return delegate.getLogLinksForReport(reportName);
	}
	
	@Override
	public String emailReportPDF( String emailToList, String reportName) {
		return delegate.emailReportPDF(emailToList, reportName);
	}
	
	/**
	 * The five link fields are forwarded in order to the delegate.
	 */
	@Override
	public String saveLogLinkForReport(String reportName, String tag, String expr, String exprGroup, String paramGroup) {
				return delegate.saveLogLinkForReport(reportName, tag, expr, exprGroup, paramGroup);
	}
	
	@Override
	public String downloadLogConfig() {
		return delegate.downloadLogConfig();
	}
	/**
	 * The merge flag decides in the delegate whether the uploaded XML is merged or replaces the
	 * existing config.
	 */
	@Override
	public String uploadLogConfig(String xmlConfig, boolean merge) {
		return delegate.uploadLogConfig(xmlConfig, merge);
	}
	@Override
	public List<LogLine> loadLogFileTail(String sourceURI, String fileName, int line, int pageSize) {
		return delegate.loadLogFileTail(sourceURI, fileName, line, pageSize);
	}
	
	@Override
	public String changeSecurityModel(String newModel) {
		return delegate.changeSecurityModel(newModel);
	}
	
	@Override
	public AdminConfig loadLdapConfig() {
		return delegate.loadLdapConfig();
	}
	
	@Override
	public String loadSecurityModel() {
		return delegate.loadSecurityModel();
	}
	@Override
	public List<SearchSet> loadAllDashboards() {
		return delegate.loadAllDashboards();
	}
	/**
	 * host, currentDir, uid, fileMask and recurse are forwarded positionally.
	 */
	@Override
	public String logGetDir(String host, String currentDir, String uid, String fileMask, boolean recurse) {
		return delegate.logGetDir(host, currentDir, uid,fileMask, recurse);
	}
	
	@Override
	public String deleteLogReport(String name) {
		return delegate.deleteLogReport(name);
	}
	@Override
	public String setLogAlertEnableFlag(String name, String enableOrDisable) {
		return delegate.setLogAlertEnableFlag(name, enableOrDisable);
	}
	@Override
	public String deleteLogReportOutput(ArrayList<String> reportPdfNames) {
		return delegate.deleteLogReportOutput(reportPdfNames);
	}
	@Override
	public JReport getLogReport(String reportName) {
		return delegate.getLogReport(reportName);
	}
	@Override
	public List<String> listLogReports(String username) {
		return delegate.listLogReports(username);
	}
	/**
	 * The report arrives as a raw ASObject from Flex and is forwarded without conversion.
	 */
	@Override
	public String saveLogReport(ASObject report, String userId) {
		return delegate.saveLogReport(report, userId);
	}
	/**
	 * The report is named by a String and bounded by fromTime and toTime.
	 */
	@Override
	public String executeLogReport(String userId, String report, Date fromTime, Date toTime) {
		return delegate.executeLogReport(userId, report, fromTime, toTime);
	}
	@Override
	public List<ReportDisplayItem> listPrintedReports(Date whenFilter, String textFilter, String userId) {
		return delegate.listPrintedReports(whenFilter, textFilter, userId);
	}
	@Override
	public String loadAppData(String userid, String appName, String type) {
		return delegate.loadAppData(userid, appName, type);
	}
	@Override
	public String getDefaultAppForUser(String userid) {
		return delegate.getDefaultAppForUser(userid);
	}
	@Override
	public String uploadBookmark(ASObject payload) {
		return delegate.uploadBookmark(payload);
	}
	@Override
	public String deleteBookmark(ASObject payload) {
		return delegate.deleteBookmark(payload);
	}
	/**
	 * BookMark is not imported, so it resolves from this package; all eight filter arguments are
	 * forwarded in order.
	 */
	@Override
	public List<BookMark> listBookmarks(String query, String username, int numberOfDays, Date when, String type, String period, String relOrTime, String collapse) {
		return delegate.listBookmarks(query, username, numberOfDays, when, type, period, relOrTime, collapse);
	}
	public List<String> getUploadsDir(String path) {
		return delegate.getUploadsDir(path);
	}
	/**
	 * duration, time, subscriber and query are forwarded unchanged; the histogram items come from
	 * the delegate.
	 */
	@Override
	public List<ClientHistoItem> buildEmptyHistoForPan(int duration, Date time, String subscriber, List<String> query) {
		return delegate.buildEmptyHistoForPan(duration, time, subscriber, query);
	}

}
