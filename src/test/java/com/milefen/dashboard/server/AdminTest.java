/*
 * Tests the dashboard service's admin operations on the shared test instance: users and sessions,
 * licences, a test email sent to a local SMTP server, saved searches, dashboards with report
 * links, and bookmarks. All tests use one service, so what one test saves stays visible to the
 * others.
 */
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
	/**
	 * One static service shared by the test classes, so saved data carries over between tests.
	 */
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void usersSignInOnTheSession() {
		Map<String, Object> attributes = new HashMap<>();
		// One object is the request and its session.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class, HttpSession.class }, (proxy, method, args) -> switch (method.getName()) {
			// A fixed session id that a successful sign-in is expected to return.
			case "getId" -> "sess";
			case "getAttribute" -> attributes.get(args[0]);
			case "setAttribute" -> attributes.put((String) args[0], args[1]);
			// Any other call returns the proxy itself, so getSession hands back the same object as
			// the session.
			default -> proxy;
		});
		// Binds the request and a Flex session built from it to this thread, so the service has a
		// session to work with.
		FlexContext.setThreadLocalObjects(null, HttpFlexSession.getFlexSession(request), null, request, null, null);
		service.addUser("ann", "", "pw-a", "", "ops", "", "", "", "");
		service.addUser("bob", "", "pw-b", "", "admins", "Sales", "", "", "");
		// A blank user name is refused.
		assertTrue(service.addUser(" ", "", "", "", "", "", "", "", "").startsWith("Failed"));
		assertTrue(service.getUserGroups().containsAll(List.of("ops", "admins")) && service.listDepartments().contains("Sales"));
		// A wrong password fails and leaves the session without a valid sign-in.
		assertTrue(service.authenticate("ann", "pw-b").startsWith("Failed") && !service.isSessionValid());
		// A correct sign-in returns the session's id.
		assertEquals("sess", service.authenticate("ann", "pw-a"));
		// Authorization follows the group given when the user was added.
		assertTrue(service.isSessionValid() && service.authorize("ann", "ops") && !service.authorize("ann", "admins"));
		// Cleared so later tests on this thread don't inherit the session.
		FlexContext.clearThreadLocalObjects();
	}

	@Test(expected = SecurityException.class)
	public void licenceServerRefusesKeys() {
		// Any licence key is refused with a SecurityException.
		service.addLicence("key", "", 0, "", "", "");
	}

	@Test
	public void testEmailReachesTheServer() throws Exception {
		// A dynamic port lets the mail server bind to a free port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		int port = mail.getSmtp().getPort();
		// A send through the running server succeeds and arrives as exactly one message.
		assertTrue(service.sendTestEmail("to@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Sent"));
		assertEquals(1, mail.getReceivedMessages().length);
		mail.stop();
		// Once the server stops, the same send reports failure instead of throwing.
		assertTrue(service.sendTestEmail("to@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Failed"));
	}

	@Test
	public void searchesListPerOwnerAndLoadWithOverrides() {
		service.saveLogSearch("mine-a", "A", "me", List.of(), "*.log", List.of(), 60, "v=1");
		service.saveLogSearch(new Search("mine-b", "B", "other", List.of(), "", List.of(), 15, ""));
		// A search with no fields set is refused.
		assertTrue(service.saveLogSearch(new Search()).startsWith("Failed"));
		// Names are listed per owner, so the other owner's search is left out.
		assertEquals(List.of("mine-a"), service.getLogSearchNames("me"));
		// The three extra arguments override the stored variables, replay period and file filter
		// when the search is loaded.
		Search search = service.getLogSearch("mine-a", "v=2", 120, "app.log");
		assertEquals(List.of("v=2", 120, "app.log"), List.of(search.variables, search.replayPeriod, search.fileFilter));
	}

	@Test
	public void dashboardsHoldSearchesAndLinksSave() {
		service.saveLogDashboard("board", new ArrayList<>(List.of("a")), "boss", 24, 2);
		service.addSearchToDashboard("b", "board");
		// The added search follows the one already saved, in order.
		assertEquals(List.of("a", "b"), service.loadLogDashboard("board").searches);
		assertEquals(List.of("board"), service.loadLogDashboardNames("boss"));
		assertEquals("Deleted dashboard:board", service.deleteLogDashboard("board", "boss"));
		// An expression with an unclosed group is not a valid regular expression and is refused.
		assertTrue(service.saveLogLinkForReport("board", "t", "a=(", "1", "1").startsWith("Failed"));
		// The link saves even after its dashboard was deleted.
		service.saveLogLinkForReport("board", "t", "a=(\\w+)", "1", "1");
		assertEquals("a=(\\w+)", service.getLogLinksForReport("board").expression);
	}

	@Test
	public void bookmarksListWithinTheDaysAsked() {
		ASObject bookmark = new ASObject();
		bookmark.put("username", "reader");
		// Without a name the upload is refused.
		assertTrue(service.uploadBookmark(bookmark).startsWith("Unable"));
		bookmark.put("name", "old");
		// Ten days old, so it falls inside a 30-day window but outside a 7-day one.
		bookmark.put("time", new DateTime().minusDays(10).toDate());
		service.uploadBookmark(bookmark);
		assertEquals(1, service.listBookmarks(null, "reader", 30, new Date(), null, null, null, null).size());
		assertTrue(service.listBookmarks(null, "reader", 7, new Date(), null, null, null, null).isEmpty());
		assertEquals("Deleted bookmark", service.deleteBookmark(bookmark));
	}
}
