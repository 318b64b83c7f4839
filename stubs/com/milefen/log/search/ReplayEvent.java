// Stand-in for the log space's search: one line of a watched file sent back for replay.
package com.milefen.log.search;

import com.milefen.log.fields.FieldSet;
import com.milefen.log.fields.TestFieldSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReplayEvent {
	long time;
	String hostname;
	String filename;
	String sourceURI;
	Integer lineNumber;
	int groupIndex;
	String fieldSetId;
	public String rawData;
	public String subscriber;
	public int querySourceIndex;
	public List<String> fieldTitles = new ArrayList<String>();
	public List<String> fieldValues = new ArrayList<String>();
	public List<String> fieldViews = new ArrayList<String>();

	public ReplayEvent(long time, String hostname, File file, int lineNumber, String fieldSetId, String rawData) {
		this.time = time;
		this.hostname = hostname;
		this.filename = file.getName();
		this.sourceURI = file.getParent();
		this.lineNumber = lineNumber;
		this.fieldSetId = fieldSetId;
		this.rawData = rawData;
	}
	public String fieldSetId() {
		return fieldSetId;
	}
	/** The field set's own fields take its groups in order; the DEF_FIELDS take this line's facts. */
	public void populateFieldValues(Set<String> ignoredFields, FieldSet fieldSet) {
		reset();
		List<String> values = fieldSet.values(rawData);
		String[] facts = { fieldSetId, hostname, filename, sourceURI };
		int i = 0;
		for (FieldSet.Field field : fieldSet.getFields()) {
			String value = "";
			if (field.name.startsWith("_")) {
				int def = FieldSet.DEF_FIELDS.valueOf(field.name).ordinal();
				value = def < facts.length ? facts[def] : field.synthExpression;
			} else if (values != null && i < values.size()) value = values.get(i);
			i++;
			if (ignoredFields.contains(field.name)) continue;
			fieldTitles.add(field.name);
			fieldValues.add(value == null ? "" : value);
		}
	}
	public void populateFieldValuesAsBasic(Set<String> ignoredFields, FieldSet fieldSet) {
		populateFieldValues(ignoredFields, TestFieldSet.getBasicFieldSet().addDefaultFields(fieldSetId, "", "", "", "", "", false));
	}
	/** Drops the characters XML cannot carry. */
	public List<String> getXMLSafeFieldValues() {
		return fieldValues.stream().map(value -> value.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "")).toList();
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
	/** New lists, so a line built from the old ones keeps them. */
	public void reset() {
		fieldTitles = new ArrayList<String>();
		fieldValues = new ArrayList<String>();
		fieldViews = new ArrayList<String>();
	}
}
