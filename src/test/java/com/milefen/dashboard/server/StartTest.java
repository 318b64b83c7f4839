/*
 * Checks that the shared service starts and answers basic queries, including version, host facts,
 * sleep and a publish with no broker, and that the JMX HTML page is served.
 */
package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

public class StartTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void startsAndAnswers() throws Exception {
		assertTrue(service.getVersion().matches("\\d+\\.\\d+.*"));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), service.getAdminPortalInfo().get("cpus"));
		assertTrue(service.getSystemInfo().contains(service.getAdminPortalInfo().get("host")));
		long start = System.currentTimeMillis();
		// The sleep must return true and take at least the 200 ms asked for.
		assertTrue(service.sleep(200));
		assertTrue(System.currentTimeMillis() - start >= 200);
		// TestDashboard set web.app.port two below a port it found free, so adding 2 reaches that
		// port. The "\A" delimiter reads the whole page as one token.
		try (Scanner page = new Scanner(new URL("http://localhost:" + (Integer.getInteger("web.app.port") + 2) + "/").openStream()).useDelimiter("\\A")) {
			assertTrue(page.next().contains("java.lang:type=Runtime"));
		}
	}

	@Test
	public void publishWithoutBrokerSaysSo() {
		// With no message broker running, publishing must fail with a message saying so.
		assertTrue(service.clientPublish("dashboardFeed", "hello").startsWith("Failed to publish"));
	}
}
