package com.milefen.dashboard.server;

import java.net.ServerSocket;

/**
 * The one DashboardServiceDelegator of the test JVM, built as the remoting destination builds it.
 */
public class TestDashboard {
	public static final DashboardServiceDelegator SERVICE = create();

	private static DashboardServiceDelegator create() {
		// Port 0 takes a free port. It is stored 2 lower so that web.app.port + 2 is the free one,
		// and it must be set before the service is built.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("web.app.port", String.valueOf(socket.getLocalPort() - 2));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new DashboardServiceDelegator();
	}
}
