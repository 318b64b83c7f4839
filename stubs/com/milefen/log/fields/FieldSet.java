// Stand-in for the log space's field sets: a Java regular expression whose groups are the fields of a line.
package com.milefen.log.fields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FieldSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum DEF_FIELDS { _type, _host, _filename, _path, _tag, _agent }
	public static final String[] DEF_DESC = { "Field set of the line", "Host of the file", "Name of the file", "Folder of the file", "Tag of the watch", "Agent that read the line" };

	public String id;
	public String expression;
	public String fileMask;
	public int priority;
	public List<Field> fields = new ArrayList<Field>();

	public FieldSet() {
	}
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
		for (Field field : fields) copy.fields.add(new Field(field.name, field.synthExpression, field.funct));
		return copy;
	}
	/** Adds the DEF_FIELDS, with the given values, after this set's own fields. */
	public void addDefaultFields(String type, String host, String filename, String path, String tag, String agent, boolean summary) {
		String[] values = { type, host, filename, path, tag, agent };
		for (DEF_FIELDS def : DEF_FIELDS.values()) {
			Field field = new Field(def.name(), values[def.ordinal()], summary ? "count()" : "");
			field.description = DEF_DESC[def.ordinal()];
			fields.add(field);
		}
	}

	public static class Field implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String synthExpression;
		public String funct;
		public String description = "";

		public Field() {
		}
		public Field(String name, String synthExpression, String funct) {
			this.name = name;
			this.synthExpression = synthExpression;
			this.funct = funct;
		}
	}
}
