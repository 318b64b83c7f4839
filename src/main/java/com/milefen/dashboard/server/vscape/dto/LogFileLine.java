package com.milefen.dashboard.server.vscape.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A line of a replay as the client shows it.
 */
public class LogFileLine implements Serializable {
	private static final long serialVersionUID = 1L;
	public String file;
	public long timeMs;
	public String time;
	public String host;
	public String sourceURI;
	public int line;
	public int queryPos;
	public int groupId;
	public String status;
	public int page;
	public int pages;
	public String link;
	public String[] tags;
	public String type;
	public List<String> fieldTitles;
	public List<String> fieldValues;
	public List<String> fieldViews;

	public LogFileLine() {}

	public LogFileLine(String file, long timeMs, String time, String host, String sourceURI, int line, int queryPos, int groupId, String status, int page, int pages,
			String link, String[] tags, String type, List<String> fieldTitles, List<String> fieldValues, List<String> fieldViews) {
		this.file = file;
		this.timeMs = timeMs;
		this.time = time;
		this.host = host;
		this.sourceURI = sourceURI;
		this.line = line;
		this.queryPos = queryPos;
		this.groupId = groupId;
		this.status = status;
		this.page = page;
		this.pages = pages;
		this.link = link;
		this.tags = tags;
		this.type = type;
		this.fieldTitles = fieldTitles;
		this.fieldValues = fieldValues;
		this.fieldViews = fieldViews;
	}

	public String getFieldValue(String name) {
		int index = fieldTitles == null ? -1 : fieldTitles.indexOf(name);
		return index < 0 || index >= fieldValues.size() ? null : fieldValues.get(index);
	}

	/**
	 * Lines of one page share the strings they repeat, such as the host and file names.
	 */
	public void cacheStrings(Map<String, String> cache) {
		file = cache(cache, file);
		host = cache(cache, host);
		sourceURI = cache(cache, sourceURI);
		for (int i = 0; fieldTitles != null && i < fieldTitles.size(); i++) fieldTitles.set(i, cache(cache, fieldTitles.get(i)));
	}

	private static String cache(Map<String, String> cache, String value) {
		if (value == null) return null;
		String cached = cache.putIfAbsent(value, value);
		return cached == null ? value : cached;
	}
}
