/*
 * Runs applications through the dashboard service: deploys a bundle built on the spot, stops work,
 * reads overviews, allocation history, usage and SLAs, then undeploys. It also registers this host
 * and adds and takes back resources through the handlers directly.
 */
package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milefen.dashboard.server.vscape.handlers.ResourceAllocHandler;
import com.milefen.dashboard.server.vscape.handlers.ResourceRegisterHandler;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.agent.ResourceProfile;
import com.milefen.vso.resource.ResourceSpace;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class AppsTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	/**
	 * Writes a zip under work/uploads that holds one bundle descriptor with services a and b, and
	 * returns the zip's file name for deploy.
	 */
	static String bundle(String app) throws Exception {
		new File("work/uploads").mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("work/uploads/" + app + ".zip"))) {
			zip.putNextEntry(new ZipEntry(app + ".bundle"));
			zip.write(("<bundle name='" + app + "'><service name='a'/><service name='b'/></bundle>").getBytes());
		}
		return app + ".zip";
	}

	@Test
	public void deployStopUndeploy() throws Exception {
		String[] file = { bundle("shop") };
		service.deploy(file);
		String host = service.getAdminPortalInfo().get("host");
		// Each of the two services gets an assignment on this host.
		assertEquals(2, service.getAppServicesOverview("shop").stream().filter(s -> s.resourceId.equals(host)).count());
		// The uploaded zip is replicated under a folder named after the application.
		assertTrue(service.loadReplicatedFiles().stream().anyMatch(f -> f.path.equals("shop/shop.zip")));
		assertEquals("RUNNING", service.executeCLI("shop a state"));
		service.stopWork("shop_a");
		// The regex pulls the running-of-total part out of the overview text; one of the two
		// services is still running.
		assertEquals("1 of 2", service.getAppPortalOverview("shop").replaceAll(".*: (\\d of \\d).*", "$1"));
		service.uninstall(file);
		// After uninstalling, the application's XML is no longer found.
		assertTrue(service.getAppXML("shop").startsWith("Application not found"));
	}

	@Test
	public void historiesUsageAndSLA() throws Exception {
		String[] file = { bundle("bank") };
		service.deploy(file);
		// Lets a few milliseconds pass between deploying and stopping.
		Thread.sleep(5);
		service.stopWork("bank_b");
		// After the stop, the history gives 1 for service a and 0 for service b.
		assertEquals("[1.0, 0.0]", String.valueOf(service.getServicesAllocationHistory("bank", new String[] { "a", "b" }, 1, 1, new Date()).stream().map(p -> p.value).toList()));
		// Resource hours are above zero because the work ran for a moment.
		assertTrue(service.getUtilTotalAppCosts("bank").get(0).resourceHours > 0);
		service.saveServiceSLA("bank", "a", "cpuLoad < 1000");
		assertEquals("cpuLoad < 1000", service.loadServiceSLA("bank", "a"));
		// A condition that is not a comparison fails validation with an explanation.
		assertTrue(service.validateSLA("bank", "a", "cpuLoad is low").startsWith("Invalid SLA: expected"));
		service.uninstall(file);
		ResourceSpace space = ResourceSpace.getRemoteService("", null, null);
		ProxyFactory proxyFactory = new ProxyFactory("", Executors.newSingleThreadScheduledExecutor());
		ResourceRegisterHandler registered = new ResourceRegisterHandler("", space, "", proxyFactory, new HashMap<String, ResourceProfile>(), proxyFactory.getScheduler());
		ResourceProfile host = space.thisHost();
		// Registers this host under its own resource id.
		registered.register(host.getResourceId(), host);
		// The host counts once for its active bundle.
		assertEquals(1, registered.getAppResourceCount(host.getActiveBundleId(), System.currentTimeMillis()).getY());
		ResourceAllocHandler allocated = new ResourceAllocHandler(space, "", proxyFactory, null);
		allocated.add("r", List.of("a", "b"), "owner", 1);
		allocated.take("r", "owner", List.of("a", "b"));
		// Taking back both resources that were added leaves the owner with no allocations.
		assertEquals(0, allocated.getAllocCount("owner"));
	}
}
