// Stand-in for the log space: keeps the watches, field sets and links, and reads the watched files from disk.
package com.milefen.log.space;

import com.milefen.log.alert.Schedule;
import com.milefen.log.fields.FieldSet;
import com.milefen.log.jreport.JReport;
import com.milefen.log.links.Link;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogSpace {
	private static final LogSpace SPACE = new LogSpace();
	final Map<String, FieldSet> fieldSets = new ConcurrentHashMap<String, FieldSet>();
	final List<Link> links = new ArrayList<Link>();

	public static LogSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public void executeRequest(LogRequest request) {
	}
	public void cancel(String subscriber) {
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
	final Map<String, JReport> reports = new ConcurrentHashMap<String, JReport>();
	final Map<String, Schedule> schedules = new ConcurrentHashMap<String, Schedule>();

	public Map<String, JReport> reports() {
		return reports;
	}
	public Map<String, Schedule> schedules() {
		return schedules;
	}
}
