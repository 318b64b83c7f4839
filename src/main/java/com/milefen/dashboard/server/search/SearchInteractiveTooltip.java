/*
 * Returns HTML help for the search token being typed, taken from a fixed map that the constructor
 * fills. A field.function( token is looked up by its function name first; otherwise an ordered
 * chain of prefix and substring tests picks one entry, with an exact key lookup last. Most paths
 * refill the map with the same entries before returning, and a miss yields an empty string.
 */
package com.milefen.dashboard.server.search;

import java.util.HashMap;
import java.util.Map;

public class SearchInteractiveTooltip {
	/**
	 * Keys are lookup names used by complete, such as "type=" and the single letter "c", rather
	 * than whole words a user types.
	 */
	private Map<String,String>comps = new HashMap<String, String>();
	public SearchInteractiveTooltip() {
		updateCompletions();
	}
	/**
	 * put overwrites existing keys, so each refill leaves the same fixed contents.
	 */
	private void updateCompletions() {
		// The empty key holds general examples; an empty word misses every test in complete and
		// reaches it through the exact-key lookup.
		comps.put("", "<i>Examples:</i> A) <b>ERROR OR WARN</b> B) <b>type='weblog' google.com</b> C) <b>type='log4j' * | level.count() msg.contains(XXX) level.not(INFO)</b>  <font color='#009DFF'><a href='http://www.vendor-docs.example/redir/cheat-sheet.htm' target='_blank'>Click here for CheatSheet</a></font><br>");
		comps.put("|", "<i>pipe:</i><b>|</b> is used to separate the search into [Search Criteria] <b>|</b> [Analytic Functions]");

		comps.put("avg", "<i>Function: </i><i>field</i>.<b>avg()</b>, <i>field</i>.<b>avg(otherField)</b>, <i>field</i>.<b>count(avg,TAG)</b><br>Averages with grouping by numeric-only fields. i.e. cpu.avg(), apply to 2 fields i.e. cpu.avg(_host) <i>(see also avgDelta,countUnique,countDelta)</i>");
		comps.put("max", "<i>Function: </i><i>field</i>.<b>max()</b>, <i>field</i>.<b>max(otherField)</b>, <i>field</i>.<b>max(avg,TAG)</b><br>Maximum with grouping by numeric-only fields. i.e. cpu.max(), apply to 2 fields i.e. cpu.max(_host)");
		comps.put("min", "<i>Function: </i><i>field</i>.<b>min()</b>, <i>field</i>.<b>min(otherField)</b>, <i>field</i>.<b>min(avg,TAG)</b><br>Minimum with grouping by numeric-only fields. i.e. cpu.min(), apply to 2 fields i.e. cpu.min(_host)");

		comps.put("lt", "<i>Function: </i><i>field</i>.<b>lt(100)</b><br>LessThan filter - to include only values less than that specified");
		comps.put("gt", "<i>Function: </i><i>field</i>.<b>gt(100)</b><br>GreaterThan filter - to include only values greater than that specified");
		comps.put("by", "<i>Function: </i><i>field</i>.<b>by(field2)</b><br>By function - display tabular textual results. <i>Use in conjunction with top(10,field)/bottom hitLimit(100) and table: 'table(1) buckets(1)'");

		comps.put("sum", "<i>Function: </i><i>field</i>.<b>sum()</b>, <i>field</i>.<b>sum(otherField)</b>, <i>field</i>.<b>count(sum,TAG)</b><br>Sums togethor values for a field i.e. elapsed.sum(), i.e. also allows summing on non-numerics, i.e. username.sum()");
		comps.put("type=", "<i>Type: </i><i>type='</i><b>log4j</b>', <i>type='</i><b>syslog</b>'<br> Defines the 'type' of data being searched");
		comps.put("count", "<i>Function: </i><i>field</i>.<b>count()</b>, <i>field</i>.<b>count(otherField)</b>, <i>field</i>.<b>count(otherField,TAG)</b><br>Count will count values of data, i.e. username.count() will show the number of username instances <i>(see also countUnique,countDelta)</i>");
		comps.put("chart", "<i>Presentation: <b>chart(stacked) [clustered, line, bar, area, 100%, pie, table]</b><br>Determines how to present analytic data, chart(table/pie) should use buckets(1)</i>");
		comps.put("top", "<i>Presentation: <b>top(10)</b><br>limits presentation to the top (n) items, by detault 100 is used");
		comps.put("buckets", "<i>Presentation: <b>buckets(10), buckets(1)</b><br>Changes the granularity of the chart being displayed, by default the value is automatically calculated.  <i>see also bucketWidth(5m)</i>");
        comps.put("bucketWidth", "<i>Presentation: <b>bucketWidth(1d), bucketWidth(5m)</b><br>Hints to the granularity of the chart being displayed to be time-based, by default the value is automatically calculated. <i>see also buckets(60)</i>");

		comps.put("contains", "<i>Filter: <b>contains(ERROR), field.contains(192), contains(A,B,C)</b><br>Provides an Include filter to restrict data being searched, either at the fieldLevel or the whole line");
		comps.put("equals", "<i>Filter: <b>equals(ERROR), field.equals(192)</b><br>Provides an Equals filter to restrict data being searched, to this specific value");
		comps.put("not", "<i>Filter: <b>not(ERROR), field.not(300)</b><br>Provides an Exclude filter to restrict data being searched, either at the fieldLevel or the whole line");
		comps.put("hosts", "<i>Filter: <b>hosts(hostname1, hostname2) hosts(group:cluster1)</b><br>Provides an Include filter to restrict to a set of hosts. Note ResourceGroups can be referenced as well");

		// Shown for a bare ".c" after a field, e.g. "cpu.c" or "cpu.co", before enough is typed to
		// tell contains from count.
		comps.put("c", "<i>Function: contains(word1) OR , field.contains(word1) or field.count() ?");

	}
	/**
	 * The type argument is not read. A null word throws NullPointerException at the first contains
	 * call.
	 */
	public String complete(String type, String word) {
		String result = null;
		if (word.contains(".")) {
			String[] split = word.split("\\.");
			// Only one dot with text after it passes: "a.b.c" returns "" at once, and so does
			// "cpu.", because split drops its trailing empty part.
			if (split.length != 2) return "";
			String function = split[1];
			// Only the call form is looked up directly: "cpu.avg(_host)" gives the avg entry,
			// while "cpu.avg" or an unknown "cpu.foo(" falls through to the chain, which tests the
			// whole word.
			if (function.contains("(")) {
				function = function.substring(0, function.indexOf("("));
				result = comps.get(function);
				if (result != null) {
					updateCompletions();
					return result;
				}
			}
		}
		// Tests run in order and the first match wins, so broad substring checks shadow later
		// ones: "second.count" contains "con" and gets the contains entry, not count. The buckets
		// test takes words starting "bu" without "bucketW", or starting "buckets(", so
		// "bucketWidth" drops to the next test.
		if (result == null && word.startsWith("typ")) result = comps.get("type=");
		else if (result == null && word.startsWith("cha")) result = comps.get("chart");
		else if (result == null && word.startsWith("top")) result = comps.get("top");
		else if (result == null && word.contains("con")) result = comps.get("contains");
		
		else if (result == null && word.contains(".cou")) result = comps.get("count");
		else if (result == null && word.contains(".c")) result = comps.get("c");
		else if (result == null && word.contains(".av")) result = comps.get("avg");

		else if (result == null && word.contains("no")) result = comps.get("not");
		else if (result == null && (!word.contains("bucketW") && word.startsWith("bu")  || word.startsWith("buckets("))) result = comps.get("buckets");
		else if (result == null && word.startsWith("bucketW")) result = comps.get("bucketWidth");

		else if (result == null && word.startsWith("h")) result = comps.get("hosts");

		else if (result == null && comps.get(word) != null) result = comps.get(word);
		updateCompletions();

		// A miss returns "" instead of null, so callers get a string on every path.
		if (result != null) return result;
		else {
			return "";
		}
	}
	

}
