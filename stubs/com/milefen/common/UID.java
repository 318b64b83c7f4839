// Stand-in for the product's common library: unique ids.
package com.milefen.common;

import java.net.InetAddress;
import java.util.UUID;

public class UID {
	public static String getUUIDWithHostNameAndTime() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			host = "localhost";
		}
		return UUID.randomUUID() + "-" + host + "-" + System.currentTimeMillis();
	}
}
