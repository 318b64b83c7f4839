// Stand-in for the product's common library: the id of this JVM's process.
package com.milefen.common;

public class PIDGetter {
	public static String getPID() {
		return String.valueOf(ProcessHandle.current().pid());
	}
}
