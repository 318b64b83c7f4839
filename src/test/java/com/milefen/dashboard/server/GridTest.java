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
		assertTrue(service.addLogAggEngine("", "j13").stream().anyMatch(e -> e.host.equals(host) && e.group.equals("j13")));
		service.addLogIndex("j13-user-*", "*.log", "");
		assertEquals("[j13-user-*, ]", String.valueOf(service.getLogIndexTermsStatus(Arrays.asList("j13-user-42", "j13-other")).stream().map(s -> s.indexedExpr).toList()));
	}

	@Test
	public void resourcesAndGroups() throws Exception {
		String host = service.getAdminPortalInfo().get("host");
		Thread bounce = new Thread(() -> service.bounceResource(host, true));
		bounce.start();
		Thread.sleep(500);
		assertEquals(host, service.getLostResources());
		bounce.join();
		assertEquals(host, service.loadResourceInfoForQuery("hostName equals " + host + " and cpus > 0", 0, 10, "cpus").get(0).resourceId);
		assertTrue(service.getResourceInfo("j14-none").startsWith("Resource not found"));
		assertTrue(service.saveResourceGroup("j14", "hostName equals " + host, "mine").stream().anyMatch(g -> g.name.equals("j14") && g.resourceCount == 1));
	}
}
