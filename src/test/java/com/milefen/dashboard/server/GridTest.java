/*
 * Checks grid operations of the dashboard service on this host: adding a log aggregation engine
 * and an index, bouncing a resource, querying resources and saving a group.
 */
package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GridTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void enginesAndIndexes() {
		String host = service.getAdminPortalInfo().get("host");
		assertTrue(service.addLogAggEngine("", "grp").stream().anyMatch(e -> e.host.equals(host) && e.group.equals("grp")));
		service.addLogIndex("user-*", "*.log", "");
		// A term that matches user-* reports that expression; a term that matches no index reports
		// an empty string.
		assertEquals("[user-*, ]", String.valueOf(service.getLogIndexTermsStatus(Arrays.asList("user-42", "other")).stream().map(s -> s.indexedExpr).toList()));
	}

	@Test
	public void resourcesAndGroups() throws Exception {
		String host = service.getAdminPortalInfo().get("host");
		Thread bounce = new Thread(() -> service.bounceResource(host, true));
		bounce.start();
		// Half a second lets the bounce begin, so the host is reported as lost while it runs.
		Thread.sleep(500);
		assertEquals(host, service.getLostResources());
		bounce.join();
		// After the bounce, the host matches a query on its own name and a CPU count.
		assertEquals(host, service.loadResourceInfoForQuery("hostName equals " + host + " and cpus > 0", 0, 10, "cpus").get(0).resourceId);
		assertTrue(service.getResourceInfo("none").startsWith("Resource not found"));
		// The new group's selector matches exactly this host.
		assertTrue(service.saveResourceGroup("mine", "hostName equals " + host, "mine").stream().anyMatch(g -> g.name.equals("mine") && g.resourceCount == 1));
	}
}
