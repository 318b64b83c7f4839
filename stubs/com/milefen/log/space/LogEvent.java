// Stand-in for the log space: a line newly written to a watched file.
package com.milefen.log.space;

import java.io.Serializable;

public class LogEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	public long time;
	public String host;
	public String file;
	public int line;
	public String text;

	public LogEvent() {
	}
}
