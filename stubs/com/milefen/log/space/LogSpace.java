// Stand-in for the log space: keeps the watches, field sets and links, and reads the watched files from disk.
package com.milefen.log.space;

import com.milefen.dashboard.server.BookMark;
import com.milefen.dashboard.server.vscape.dto.Search;
import com.milefen.log.fields.FieldSet;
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
	/** The indexed patterns by pattern. */
	final Map<String, IndexedPattern> indexes = new ConcurrentHashMap<String, IndexedPattern>();

	public List<IndexedPattern> getIndexes() {
		return new ArrayList<IndexedPattern>(indexes.values());
	}
	public void addIndex(String pattern, String fileMask, String excludes) {
		indexes.put(pattern, new IndexedPattern(pattern, fileMask, excludes));
	}
	public void removeIndex(String pattern) {
		indexes.remove(pattern);
	}
	/** The index whose pattern, where '*' stands for any text, matches the whole term, or null. */
	public IndexedPattern getIndexFor(String term) {
		for (IndexedPattern index : indexes.values()) {
			if (term.matches(("\\Q" + index.pattern + "\\E").replace("*", "\\E.*\\Q"))) return index;
		}
		return null;
	}
}
