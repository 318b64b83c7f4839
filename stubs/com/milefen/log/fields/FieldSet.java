// Stand-in for the log space's field sets: a Java regular expression whose groups are the fields of a line.
package com.milefen.log.fields;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

public class FieldSet {
	public enum DEF_FIELDS { _type, _host, _filename, _path, _tag, _agent }
	public static final String[] DEF_DESC = { "Field set of the line", "Host of the file", "Name of the file", "Folder of the file", "Tag of the watch", "Agent that read the line" };

	public String id;
	public String expression;
	public String fileMask;
	public int priority;
	public List<Field> fields = new ArrayList<Field>();
	transient Pattern pattern;

	public FieldSet(String id, String expression, String fileMask, int priority) {
		this.id = id;
		this.expression = expression;
		this.fileMask = fileMask;
		this.priority = priority;
	}

	public String getId() {
		return id;
	}
	public List<Field> getFields() {
		return fields;
	}
	public FieldSet copy() {
		FieldSet copy = new FieldSet(id, expression, fileMask, priority);
		copy.fields.addAll(fields);
		return copy;
	}
	public FieldSet addDefaultFields(String type, String host, String filename, String path, String tag, String agent, boolean summary) {
		String[] values = { type, host, filename, path, tag, agent };
		for (DEF_FIELDS def : DEF_FIELDS.values()) {
			Field field = new Field(def.name(), values[def.ordinal()], summary ? "count()" : "");
			field.description = DEF_DESC[def.ordinal()];
			fields.add(field);
		}
		return this;
	}

	/** The groups of the expression's first match in the text (the whole match when it has none), or null. */
	public List<String> values(String text) {
		if (pattern == null) pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(text);
		if (!matcher.find()) return null;
		return IntStream.rangeClosed(matcher.groupCount() == 0 ? 0 : 1, matcher.groupCount()).mapToObj(matcher::group).toList();
	}
	/** Proposes a field set for the first line of the text: a group for each of its first words, the rest as msg. */
	public static FieldSet guess(String id, int priority, String fileMask, String text) {
		String[] words = text.trim().split("\\R")[0].split("\\s+", 5);
		FieldSet guess = new FieldSet(id, "", fileMask, priority);
		for (int i = 0; i < words.length; i++) {
			boolean last = i == words.length - 1;
			guess.expression += last ? "(.*)" : "(\\S+)\\s+";
			guess.fields.add(new Field(last ? "msg" : "f" + i, "", "count()"));
		}
		return guess;
	}

	public static class Field {
		public String name;
		public String synthExpression;
		public String funct;
		public String description = "";

		public Field(String name, String synthExpression, String funct) {
			this.name = name;
			this.synthExpression = synthExpression;
			this.funct = funct;
		}
	}
}
