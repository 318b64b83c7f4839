// Stand-in for the licence server: it issues and accepts no key, so every licence is refused and none is held.
package com.milefen.admin;

import com.milefen.dashboard.server.vscape.dto.Licence;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenceServer {
	private static final LicenceServer SERVER = new LicenceServer();
	final List<Licence> accepted = new CopyOnWriteArrayList<Licence>();

	public static LicenceServer getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SERVER;
	}
	public void addLicence(String key) {
		throw new SecurityException("Licence refused by the licence server:" + key);
	}
	public void deleteLicence(String key) {
		if (!accepted.removeIf(licence -> licence.licenceKey.equals(key))) throw new IllegalArgumentException("No licence:" + key);
	}
	public List<Licence> getLicences() {
		return accepted;
	}
}
