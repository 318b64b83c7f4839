package com.milefen.dashboard.server;

import static org.junit.Assert.*;

import com.milefen.dashboard.server.vscape.dto.Search;

import flex.messaging.io.amf.ASObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class SavedSearchTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void searchesListPerOwnerAndLoadWithOverrides() {
		service.saveLogSearch("j9-a", "A", "j9", List.of("ERROR"), "*.log", List.of(1), 60, "v=1");
		service.saveLogSearch(new Search("j9-b", "B", "j9-other", List.of(), "", List.of(), 15, ""));
		assertTrue(service.saveLogSearch(new Search()).startsWith("Failed"));
		assertEquals(List.of("j9-a"), service.getLogSearchNames("j9"));
		Search search = service.getLogSearch("j9-a", "v=2", 120, "app.log");
		assertEquals(List.of("v=2", 120, "app.log"), List.of(search.variables, search.replayPeriod, search.fileFilter));
		service.deleteLogSearch("j9-a");
		assertNull(service.getLogSearch("j9-a", "", 0, ""));
	}

	@Test
	public void dashboardsHoldSearchesAndLinksSave() {
		service.saveLogDashboard("j10", new ArrayList<>(List.of("a")), "j10", 24, 2);
		service.addSearchToDashboard("b", "j10");
		assertEquals(List.of("a", "b"), service.loadLogDashboard("j10").searches);
		assertEquals(List.of("j10"), service.loadLogDashboardNames("j10"));
		service.deleteLogDashboard("j10", "j10");
		assertNull(service.loadLogDashboard("j10"));
		assertTrue(service.saveLogLinkForReport("j10", "t", "a=(", "1", "1").startsWith("Failed"));
		service.saveLogLinkForReport("j10", "t", "a=(\\w+)", "1", "1");
		assertEquals("a=(\\w+)", service.getLogLinksForReport("j10").expression);
		service.deleteLogLinksForReport("j10");
		assertNull(service.getLogLinksForReport("j10"));
	}

	@Test
	public void bookmarksListWithinTheDaysAsked() {
		ASObject bookmark = new ASObject();
		bookmark.put("username", "j11");
		assertTrue(service.uploadBookmark(bookmark).startsWith("Unable"));
		bookmark.put("name", "old");
		bookmark.put("time", new DateTime().minusDays(10).toDate());
		service.uploadBookmark(bookmark);
		Date later = new DateTime().plusMinutes(1).toDate();
		assertEquals(1, service.listBookmarks(null, "j11", 30, later, null, null, null, null).size());
		assertTrue(service.listBookmarks(null, "j11", 7, later, null, null, null, null).isEmpty());
		assertEquals("Deleted bookmark", service.deleteBookmark(bookmark));
	}
}
