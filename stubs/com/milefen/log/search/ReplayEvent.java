// Stand-in for the log space's search: one matching line sent back for replay.
package com.milefen.log.search;

import com.milefen.log.fields.FieldSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReplayEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	long time;
	String hostname;
	String filename;
	String sourceURI;
	Integer lineNumber;
	int querySourceIndex;
	int groupIndex;
	String fieldSetId;
	String rawData;
	public List<String> fieldTitles = new ArrayList<String>();
	public List<String> fieldValues = new ArrayList<String>();
	public List<String> fieldViews = new ArrayList<String>();

	public String fieldSetId() {
		return fieldSetId;
	}
	public void populateFieldValues(Set<String> ignoredFields, FieldSet fieldSet) {
	}
	public void populateFieldValuesAsBasic(Set<String> ignoredFields, FieldSet fieldSet) {
	}
	public List<String> getXMLSafeFieldValues() {
		return fieldValues;
	}
	public String getFilename() {
		return filename;
	}
	public long getTime() {
		return time;
	}
	public String getHostname() {
		return hostname;
	}
	public String getSourceURI() {
		return sourceURI;
	}
	public Integer getLineNumber() {
		return lineNumber;
	}
	public int getQuerySourceIndex() {
		return querySourceIndex;
	}
	public int getGroupIndex() {
		return groupIndex;
	}
	public void reset() {
	}
}
