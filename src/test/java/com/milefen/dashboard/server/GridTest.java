package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milefen.dashboard.server.dto.IndexStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GridTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void enginesAndIndexes() {
		String host = service.getAdminPortalInfo().get("host");
		assertTrue(service.addLogAggEngine("", "j13").stream().anyMatch(e -> e.host.equals(host) && e.group.equals("j13")));
		service.deleteLogAggEngine(host);
		assertFalse(service.loadLogAggEngines().stream().anyMatch(e -> e.host.equals(host)));
		service.addLogIndex("j13-user-*", "*.log", "");
		List<IndexStatus> status = service.getLogIndexTermsStatus(Arrays.asList("j13-user-42", "j13-other"));
		assertEquals("j13-user-*", status.get(0).indexedExpr);
		assertFalse(status.get(1).isIndexed);
		service.deleteLogIndex("j13-user-*");
		assertFalse(service.getLogIndexTermsStatus(Arrays.asList("j13-user-42")).get(0).isIndexed);
	}

	@Test
	public void resourcesAndGroups() {
		String host = service.getAdminPortalInfo().get("host");
		assertEquals(host, service.loadResourceInfoForQuery("hostName equals " + host + " and cpus > 0", 0, 10, "cpus").get(0).resourceId);
		assertTrue(service.loadResourceInfoForQuery("hostName contains j14-none", 0, 10, "").isEmpty());
		assertTrue(service.getResourceInfo("j14-none").startsWith("Resource not found"));
		assertEquals(1, service.saveResourceGroup("j14", "hostName equals " + host, "mine").stream().filter(g -> g.name.equals("j14") && g.resourceCount == 1).count());
		assertFalse(service.deleteResourceGroup("j14").stream().anyMatch(g -> g.name.equals("j14")));
	}
}
