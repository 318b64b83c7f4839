package com.milefen.dashboard.server;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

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
		Map<String, Object> attributes = new HashMap<>();
		Object[] session = new Object[1];
		InvocationHandler http = (proxy, method, args) -> switch (method.getName()) {
			case "getId" -> "j2";
			case "getAttribute" -> attributes.get(args[0]);
			case "setAttribute" -> attributes.put((String) args[0], args[1]);
			default -> session[0];
		};
		session[0] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, http);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, http);
		FlexContext.setThreadLocalObjects(null, HttpFlexSession.getFlexSession(request), null, request, null, null);
		service.addUser("j2a", "", "pw-a", "", "j2-ops", "", "", "", "");
		service.addUser("j2b", "", "pw-b", "", "j2-admin", "j2-Sales", "", "", "");
		assertTrue(service.addUser(" ", "", "", "", "", "", "", "", "").startsWith("Failed"));
		assertTrue(service.getUserGroups().containsAll(List.of("j2-ops", "j2-admin")) && service.listDepartments().contains("j2-Sales"));
		assertTrue(service.authenticate("j2a", "pw-b").startsWith("Failed") && !service.isSessionValid());
		assertEquals("j2", service.authenticate("j2a", "pw-a"));
		assertTrue(service.isSessionValid() && service.authorize("j2a", "j2-ops") && !service.authorize("j2a", "j2-admin"));
		service.setUserMetaData("j2a", "k", 3);
		assertEquals(3, service.getUserMetaData("j2a", "k"));
		service.deleteUser("j2b");
		assertNull(service.getUser("j2b"));
		FlexContext.clearThreadLocalObjects();
	}

	@Test(expected = SecurityException.class)
	public void licenceServerRefusesKeys() {
		service.addLicence("j3", "", 0, "", "", "");
	}

	@Test
	public void testEmailReachesTheServer() throws Exception {
		service.setEmailConfig("smtp", "localhost", 2525, "", "");
		assertEquals(2525, service.getEmailConfig().port);
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		int port = mail.getSmtp().getPort();
		assertTrue(service.sendTestEmail("j4@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Sent"));
		assertEquals(1, mail.getReceivedMessages().length);
		mail.stop();
		assertTrue(service.sendTestEmail("j4@a.org", "smtp", "127.0.0.1", port, null, null, "d@a.org").startsWith("Failed"));
	}
}
