/*
 * Wraps a DashboardService in a JDK dynamic proxy that forwards each interface call to the wrapped
 * service and logs its name and elapsed milliseconds, at info level on success and at warn level
 * with the cause on failure.
 */
package com.milefen.dashboard.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

public class DashboardServiceLoggerDelegator {
	private static final Logger LOGGER = Logger.getLogger(DashboardServiceLoggerDelegator.class);
	private final DashboardService service;

	public DashboardServiceLoggerDelegator(DashboardService service) {
		this.service = service;
	}

	public DashboardService proxy() {
		return (DashboardService) Proxy.newProxyInstance(DashboardService.class.getClassLoader(), new Class<?>[] { DashboardService.class }, (proxy, method, args) -> {
			long start = System.currentTimeMillis();
			try {
				// A call that throws arrives here wrapped in InvocationTargetException, so the
				// handler unwraps it and rethrows the service's own exception to the caller.
				Object result = method.invoke(service, args);
				LOGGER.info(String.format("CALL %s took:%dms", method.getName(), System.currentTimeMillis() - start));
				return result;
			} catch (InvocationTargetException e) {
				LOGGER.warn(String.format("CALL %s took:%dms failed", method.getName(), System.currentTimeMillis() - start), e.getCause());
				throw e.getCause();
			}
		});
	}
}
