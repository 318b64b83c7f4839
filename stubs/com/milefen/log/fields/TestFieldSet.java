// Stand-in for the log space's field sets: the basic field set every line has when no other matches.
package com.milefen.log.fields;

public class TestFieldSet {
	public static FieldSet getBasicFieldSet() {
		FieldSet basic = new FieldSet("basic", "(.*)", "*", 0);
		basic.fields.add(new FieldSet.Field("msg", "", "count()"));
		return basic;
	}
}
