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
}
