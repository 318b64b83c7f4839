// Stand-in for the product's common library: schedulers whose daemon threads carry a name.
package com.milefen.common.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorService {
	public static ScheduledExecutorService newScheduledThreadPool(int size, String name) {
		return Executors.newScheduledThreadPool(size, r -> {
			Thread thread = new Thread(r, name);
			thread.setDaemon(true);
			return thread;
		});
	}
}
