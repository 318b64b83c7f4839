// Stand-in for the log space's reports: a report of saved searches.
package com.milefen.log.jreport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JReport implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String owner;
	public String title;
	public List<String> searches = new ArrayList<String>();

	public JReport() {
	}
}
