package com.milefen.dashboard.server;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.milefen.dashboard.server.vscape.dto.Search;

import flex.messaging.FlexContext;
import flex.messaging.HttpFlexSession;
import flex.messaging.io.amf.ASObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.joda.time.DateTime;
import org.junit.Test;

public class AdminTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void usersSignInOnTheSession() {
		Map<String, Object> attributes = new HashMap<>();
		// One object is the request and its session.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class, HttpSession.class }, (proxy, method, args) -> switch (method.getName()) {
			case "getId" -> "j2";
			case "getAttribute" -> attributes.get(args[0]);
			case "setAttribute" -> attributes.put((String) args[0], args[1]);
			default -> proxy;
		});
		FlexContext.setThreadLocalObjects(null, HttpFlexSession.getFlexSession(request), null, request, null, null);
		service.addUser("j2a", "", "pw-a", "", "j2-ops", "", "", "", "");
		service.addUser("j2b", "", "pw-b", "", "j2-admin", "j2-Sales", "", "", "");
		assertTrue(service.addUser(" ", "", "", "", "", "", "", "", "").startsWith("Failed"));
		assertTrue(service.getUserGroups().containsAll(List.of("j2-ops", "j2-admin")) && service.listDepartments().contains("j2-Sales"));
		assertTrue(service.authenticate("j2a", "pw-b").startsWith("Failed") && !service.isSessionValid());
		assertEquals("j2", service.authenticate("j2a", "pw-a"));
		assertTrue(service.isSessionValid() && service.authorize("j2a", "j2-ops") && !service.authorize("j2a", "j2-admin"));
		FlexContext.clearThreadLocalObjects();
	}

	@Test(expected = SecurityException.class)
	public void licenceServerRefusesKeys() {
		service.addLicence("j3", "", 0, "", "", "");
	}

	@Test
	public void testEmailReachesTheServer() throws Exception {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		int port = mail.getSmtp().getPort();
		assertTrue(service.sendTestEmail("j4@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Sent"));
		assertEquals(1, mail.getReceivedMessages().length);
		mail.stop();
		assertTrue(service.sendTestEmail("j4@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Failed"));
	}

	@Test
	public void searchesListPerOwnerAndLoadWithOverrides() {
		service.saveLogSearch("j9-a", "A", "j9", List.of(), "*.log", List.of(), 60, "v=1");
		service.saveLogSearch(new Search("j9-b", "B", "j9-other", List.of(), "", List.of(), 15, ""));
		assertTrue(service.saveLogSearch(new Search()).startsWith("Failed"));
		assertEquals(List.of("j9-a"), service.getLogSearchNames("j9"));
		Search search = service.getLogSearch("j9-a", "v=2", 120, "app.log");
		assertEquals(List.of("v=2", 120, "app.log"), List.of(search.variables, search.replayPeriod, search.fileFilter));
	}

	@Test
	public void dashboardsHoldSearchesAndLinksSave() {
		service.saveLogDashboard("j10", new ArrayList<>(List.of("a")), "j10", 24, 2);
		service.addSearchToDashboard("b", "j10");
		assertEquals(List.of("a", "b"), service.loadLogDashboard("j10").searches);
		assertEquals(List.of("j10"), service.loadLogDashboardNames("j10"));
		assertEquals("Deleted dashboard:j10", service.deleteLogDashboard("j10", "j10"));
		assertTrue(service.saveLogLinkForReport("j10", "t", "a=(", "1", "1").startsWith("Failed"));
		service.saveLogLinkForReport("j10", "t", "a=(\\w+)", "1", "1");
		assertEquals("a=(\\w+)", service.getLogLinksForReport("j10").expression);
	}

	@Test
	public void bookmarksListWithinTheDaysAsked() {
		ASObject bookmark = new ASObject();
		bookmark.put("username", "j11");
		assertTrue(service.uploadBookmark(bookmark).startsWith("Unable"));
		bookmark.put("name", "old");
		bookmark.put("time", new DateTime().minusDays(10).toDate());
		service.uploadBookmark(bookmark);
		assertEquals(1, service.listBookmarks(null, "j11", 30, new Date(), null, null, null, null).size());
		assertTrue(service.listBookmarks(null, "j11", 7, new Date(), null, null, null, null).isEmpty());
		assertEquals("Deleted bookmark", service.deleteBookmark(bookmark));
	}
}
