// Stand-in for the log space's settings: how many replay events are kept and sent.
package com.milefen.log;

public class LogProperties {
	public static int getMaxReplayEventsStoreOnServer() {
		return Integer.getInteger("log.replay.max.stored", 10000);
	}
	public static int getDefaultReplayLimit() {
		return Integer.getInteger("log.replay.limit", 1000);
	}
}
