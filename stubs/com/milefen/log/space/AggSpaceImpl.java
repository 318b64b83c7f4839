// Stand-in for the aggregation space's remote lookup: every caller in this JVM gets the one in-process AggSpace.
package com.milefen.log.space;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

public class AggSpaceImpl {
	private static final AggSpace SPACE = new AggSpace();

	public static AggSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
}
