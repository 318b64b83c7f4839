// Stand-in for the grid's deployment service: a zip in the uploads folder holding <bundle name="app"><service name="s" script="..."/></bundle> in a .bundle file deploys to this host's resource; its work runs no process.
package com.milefen.vso.deploy;

import com.milefen.common.file.FileUtil;
import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;
import com.milefen.vso.resource.ResourceSpace;
import com.milefen.vso.work.WorkAssignment;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeploymentService {
	private static final DeploymentService SERVICE = new DeploymentService();
	public final File uploads = new File("work/uploads");
	public final File rfs = new File("work/rfs");
	public final Map<String, App> apps = new ConcurrentHashMap<String, App>();
	/** Every work assignment made, ended ones kept. */
	public final List<WorkAssignment> work = new CopyOnWriteArrayList<WorkAssignment>();
	/** Service SLAs by work id: the SLA and when its status was last reset. */
	public final Map<String, String[]> slas = new ConcurrentHashMap<String, String[]>();
	final ResourceSpace resourceSpace = ResourceSpace.getRemoteService(null, null, null);

	/** What a running service exposes as its bean in this JVM's MBean server. */
	public interface Operations {
		String state();
		String stop();
		String suspend();
		String bounce();
	}
	public static class App {
		public String name, file, xml;
		public final long deployed = System.currentTimeMillis();
		public final List<String> services = new ArrayList<String>();
	}
	interface FileAction {
		String run(String filename) throws Exception;
	}

	public static DeploymentService getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SERVICE;
	}
	public static ObjectName beanName(String app, String service) throws Exception {
		return new ObjectName("com.milefen.vso:type=Service,app=" + ObjectName.quote(app) + ",name=" + ObjectName.quote(service));
	}
	String each(String[] filenames, FileAction action) {
		StringBuilder result = new StringBuilder();
		for (String filename : filenames) {
			try {
				result.append(action.run(filename)).append('\n');
			} catch (Exception e) {
				result.append("Failed on:" + filename + " " + e + "\n");
			}
		}
		return result.toString();
	}
	public String deploy(String[] filenames) {
		return each(filenames, this::deploy);
	}
	public String undeploy(String[] filenames) {
		return each(filenames, f -> appOf(f) == null ? "Not deployed:" + f : undeployApp(appOf(f)));
	}
	public String uninstall(String[] filenames) {
		return undeploy(filenames) + remove(uploads, filenames);
	}
	public String remove(File dir, String[] filenames) {
		return each(filenames, f -> new File(dir, f).delete() ? "Removed:" + f : "Not found:" + f);
	}
	String appOf(String filename) {
		return apps.values().stream().filter(app -> app.file.equals(filename)).map(app -> app.name).findFirst().orElse(null);
	}
	String deploy(String filename) throws Exception {
		App app = new App();
		app.file = filename;
		try (ZipFile zip = new ZipFile(new File(uploads, filename))) {
			ZipEntry bundle = zip.stream().filter(e -> e.getName().endsWith(".bundle")).findFirst().orElseThrow(() -> new IOException("no .bundle file in it"));
			app.xml = new String(zip.getInputStream(bundle).readAllBytes(), StandardCharsets.UTF_8);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(bundle)).getDocumentElement();
			app.name = root.getAttribute("name");
			if (app.name.isEmpty()) throw new IOException("the bundle names no application");
			undeployApp(app.name);
			FileUtil.mkdir(rfs + "/" + app.name);
			Files.copy(new File(uploads, filename).toPath(), new File(rfs, app.name + "/" + filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
			NodeList services = root.getElementsByTagName("service");
			for (int i = 0; i < services.getLength(); i++) {
				Element service = (Element) services.item(i);
				app.services.add(service.getAttribute("name"));
				start(app.name, service.getAttribute("name"), service.getAttribute("script"));
			}
		}
		apps.put(app.name, app);
		resourceSpace.setBundle(app.name);
		return "Deployed:" + filename + " as " + app.name + " " + app.services;
	}
	void start(String app, String service, String script) throws Exception {
		WorkAssignment assignment = new WorkAssignment(app, service, script, resourceSpace.allocate(app, service, 1));
		work.add(assignment);
		ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(new Operations() {
			public String state() {
				return assignment.state;
			}
			public String stop() {
				return DeploymentService.this.stop(assignment.id);
			}
			public String suspend() {
				return DeploymentService.this.suspend(assignment.id);
			}
			public String bounce() {
				return DeploymentService.this.bounce(assignment.id);
			}
		}, Operations.class), beanName(app, service));
	}
	String undeployApp(String name) {
		App app = apps.remove(name);
		if (app == null) return "Application not found:" + name;
		work.stream().filter(assignment -> assignment.bundleId.equals(name) && assignment.to == 0).forEach(assignment -> stop(assignment.id));
		FileUtil.deleteDir(new File(rfs, name));
		if (resourceSpace.thisHost().getActiveBundleId().equals(name)) resourceSpace.setBundle(apps.isEmpty() ? "" : apps.keySet().iterator().next());
		return "Undeployed:" + name;
	}
	/** Undeploys the applications whose bundle file has gone and redeploys those whose file changed. */
	public String refresh() {
		StringBuilder result = new StringBuilder();
		for (App app : apps.values()) {
			File file = new File(uploads, app.file);
			if (!file.exists()) result.append(undeployApp(app.name)).append('\n');
			else if (file.lastModified() > app.deployed) result.append(deploy(new String[] { app.file }));
		}
		return result.length() == 0 ? "No changes in:" + uploads : result.toString();
	}
	/** The latest work of the id, or null. */
	public WorkAssignment find(String id) {
		return work.stream().filter(assignment -> assignment.id.equals(id)).reduce((first, last) -> last).orElse(null);
	}
	public String stop(String id) {
		return change(id, "STOPPED");
	}
	public String suspend(String id) {
		return change(id, "SUSPENDED");
	}
	/** Stopped work releases its resource and bean; suspended work keeps them. */
	String change(String id, String state) {
		WorkAssignment assignment = find(id);
		if (assignment == null || assignment.to > 0) return "Work not running:" + id;
		assignment.state = state;
		if (state.equals("STOPPED")) {
			assignment.to = System.currentTimeMillis();
			resourceSpace.release(assignment.allocation);
			try {
				ManagementFactory.getPlatformMBeanServer().unregisterMBean(beanName(assignment.bundleId, assignment.serviceName));
			} catch (Exception e) {
				return state + ":" + id + " " + e;
			}
		}
		return state + ":" + id;
	}
	/** Starts the work afresh, stopped or not, while its application is deployed. */
	public String bounce(String id) {
		WorkAssignment assignment = find(id);
		if (assignment == null || !apps.containsKey(assignment.bundleId)) return "Work not found:" + id;
		stop(id);
		try {
			start(assignment.bundleId, assignment.serviceName, assignment.script);
		} catch (Exception e) {
			return "Failed to bounce:" + id + " " + e;
		}
		return "Bounced:" + id;
	}
	public List<File> files(String dir) {
		try (Stream<Path> paths = Files.walk(new File(rfs, dir).toPath())) {
			return paths.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
		} catch (IOException e) {
			return new ArrayList<File>();
		}
	}
}
