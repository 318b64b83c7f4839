// Stand-in for the log space's reports: a report of saved searches.
package com.milefen.log.jreport;

import java.io.Serializable;

public class JReport implements Serializable {
	private static final long serialVersionUID = 1L;

	public JReport() {
	}
}
