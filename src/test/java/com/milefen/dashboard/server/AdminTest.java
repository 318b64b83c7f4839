package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.milefen.admin.User;

import flex.messaging.FlexContext;
import flex.messaging.HttpFlexSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class AdminTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void usersSignInOnTheSession() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		Object[] session = new Object[1];
		InvocationHandler http = (proxy, method, args) -> switch (method.getName()) {
			case "getSession" -> session[0];
			case "getId" -> "j2-session";
			case "getAttribute" -> attributes.get(args[0]);
			case "setAttribute" -> attributes.put((String) args[0], args[1]);
			default -> null;
		};
		session[0] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, http);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, http);
		FlexContext.setThreadLocalObjects(null, HttpFlexSession.getFlexSession(request), null, request, null, null);

		assertEquals("Added user:j2a", service.addUser("j2a", "a@example.org", "pw-a", "", "j2-ops,j2-dev", "j2-Finance", "", "logs", ""));
		service.addUser(new User("j2b", "b@example.org", "pw-b", "", "j2-admin", "j2-Sales", "", "", ""));
		assertTrue(service.addUser(" ", "", "pw", "", "", "", "", "", "").startsWith("Failed"));
		assertTrue(service.getUserGroups().containsAll(List.of("j2-ops", "j2-dev", "j2-admin")));
		assertTrue(service.listDepartments().containsAll(List.of("j2-Finance", "j2-Sales")));
		assertTrue(service.authenticate("j2a", "pw-b").startsWith("Failed"));
		assertFalse(service.isSessionValid());
		assertEquals("j2-session", service.authenticate("j2a", "pw-a"));
		assertTrue(service.isSessionValid());
		assertEquals("j2a", service.getUserSession());
		assertTrue(service.authorize("j2a", "j2-dev") && !service.authorize("j2a", "j2-admin"));
		service.setUserMetaData("j2a", "layout", 3);
		assertEquals(3, service.getUserMetaData("j2a", "layout"));
		service.deleteUser("j2b");
		assertNull(service.getUser("j2b"));
		FlexContext.clearThreadLocalObjects();
	}

	@Test
	public void licenceServerRefusesKeys() {
		try {
			service.addLicence("j3-key", "2030-01-01", 1893456000000L, "logs", "", "");
			fail();
		} catch (SecurityException e) {
			assertTrue(e.getMessage().contains("j3-key"));
		}
		assertTrue(service.getLicences().isEmpty());
	}

	@Test
	public void testEmailReachesTheServer() throws Exception {
		service.setEmailConfig("smtp", "127.0.0.1", 2525, "", "");
		assertEquals(2525, service.getEmailConfig().port);
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		int port = mail.getSmtp().getPort();
		assertTrue(service.sendTestEmail("j4@example.org", "smtp", "127.0.0.1", port, null, null, "dashboard@example.org").startsWith("Sent"));
		assertEquals("j4@example.org", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		mail.stop();
		assertTrue(service.sendTestEmail("j4@example.org", "smtp", "127.0.0.1", port, null, null, "dashboard@example.org").startsWith("Failed"));
	}
}
