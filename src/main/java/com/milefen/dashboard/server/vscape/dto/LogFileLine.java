/*
 * One line of a log search result page, with its source, position and paging data, plus parallel
 * lists of field titles, values and views. getFieldValue looks up a value by its title.
 * cacheStrings lets the lines of a page share their repeated strings through one map that the
 * caller passes to each line.
 */
package com.milefen.dashboard.server.vscape.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LogFileLine implements Serializable {
	/**
	 * A fixed serial version keeps serialized forms readable while the fields stay the same.
	 */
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

	/**
	 * Finds the title's position and reads the value at that same position, so fieldTitles and
	 * fieldValues must stay aligned; an unknown title gives null.
	 */
	public String getFieldValue(String name) {
		int index = fieldTitles.indexOf(name);
		return index < 0 ? null : fieldValues.get(index);
	}

	/** Lines of one page share the strings they repeat, such as the host and file names. */
	public void cacheStrings(Map<String, String> cache) {
		// computeIfAbsent with the identity function stores the first string it sees and returns
		// that string for each equal one after it. Equal values across lines therefore become one
		// shared instance.
		file = cache.computeIfAbsent(file, value -> value);
		host = cache.computeIfAbsent(host, value -> value);
		sourceURI = cache.computeIfAbsent(sourceURI, value -> value);
		// Titles are replaced in place, so fieldTitles must be a list that can be changed.
		fieldTitles.replaceAll(title -> cache.computeIfAbsent(title, value -> value));
	}
}
