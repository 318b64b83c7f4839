// Stand-in for the product's common library: unique ids.
package com.milefen.common;

import java.lang.management.ManagementFactory;
import java.util.UUID;

public class UID {
	public static String getUUIDWithHostNameAndTime() {
		// The runtime's name is pid@host.
		return UUID.randomUUID() + "-" + ManagementFactory.getRuntimeMXBean().getName() + "-" + System.currentTimeMillis();
	}
}
