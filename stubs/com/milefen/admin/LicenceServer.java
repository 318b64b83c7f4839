// Stand-in for the licence server: it issues and accepts no key, so every licence is refused and none is held.
package com.milefen.admin;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LicenceServer {
	private static final LicenceServer SERVER = new LicenceServer();
	final Set<String> accepted = ConcurrentHashMap.newKeySet();

	public static LicenceServer getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SERVER;
	}
	public void addLicence(String key) {
		throw new SecurityException("Licence refused by the licence server:" + key);
	}
	public void deleteLicence(String key) {
		if (!accepted.remove(key)) throw new IllegalArgumentException("No licence:" + key);
	}
	public Set<String> getLicenceKeys() {
		return accepted;
	}
}
