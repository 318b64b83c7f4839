// Stand-in for the product's common library: shared date formats.
package com.milefen.common;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {
	public static final DateTimeFormatter log4jFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss,SSS");
	public static final DateTimeFormatter shortDateFormat = DateTimeFormat.forPattern("yyMMdd");
}
