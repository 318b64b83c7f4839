// Stand-in for the product's JMX HTML adaptor: an HTML page of this JVM's MBeans, served by the JDK's HTTP server.
package com.milefen.common.jmx;

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class JmxHtmlServerImpl {
	private static final Logger LOGGER = Logger.getLogger(JmxHtmlServerImpl.class);
	private final int port;

	public JmxHtmlServerImpl(int port, boolean showAttributes) {
		this.port = port;
	}

	public void start() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", exchange -> {
				byte[] page = page().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			server.start();
		} catch (Exception e) {
			LOGGER.warn("JMX HTML failed to start on port:" + port + " " + e);
		}
	}

	String page() {
		MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		StringBuilder html = new StringBuilder("<html><body><h1>MBeans</h1>");
		for (ObjectName name : new TreeSet<ObjectName>(mbeans.queryNames(null, null))) {
			html.append("<h3>").append(escape(name)).append("</h3><table>");
			try {
				for (MBeanAttributeInfo info : mbeans.getMBeanInfo(name).getAttributes()) {
					Object value;
					try {
						value = mbeans.getAttribute(name, info.getName());
					} catch (Exception e) {
						value = e;
					}
					html.append("<tr><td>").append(info.getName()).append("</td><td>").append(escape(value)).append("</td></tr>");
				}
			} catch (Exception e) {
				html.append(escape(e));
			}
			html.append("</table>");
		}
		return html.append("</body></html>").toString();
	}

	private static String escape(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
	}
}
