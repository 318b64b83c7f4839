/*
 * Exercises the log features of the shared TestDashboard.SERVICE against temporary folders of
 * generated log lines: watching and paging files, field sets, searches with histograms and replay,
 * and live events. Each test that needs data calls folder(), which writes the files and registers
 * a watch under its tag. Watches, field sets, filters and requests persist in the one service
 * across tests. JUnit builds a new instance for each test, so start is worked out again for every
 * test.
 */
package com.milefen.dashboard.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milefen.dashboard.server.vscape.dto.LogFileLine;

import flex.messaging.io.amf.ASObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class LogTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;
	/**
	 * Rounded down to the minute, then 61 minutes back. For example, at 10:15:42 this gives 09:14,
	 * so the generated hour runs 09:14:00 to 10:13:30 and ends within the minute before the
	 * current one.
	 */
	private final DateTime start = new DateTime().minuteOfDay().roundFloorCopy().minusMinutes(61);

	/** A folder of two files, one line every 30 s across an hour ending a minute ago, every third an ERROR. */
	File folder(String tag) throws Exception {
		// The folder name is the tag plus a random suffix, so masks like "*" + dir.getName() + "*"
		// match only this folder.
		File dir = Files.createTempDirectory(tag).toFile();
		for (String name : List.of("a.log", "b.log")) {
			List<String> lines = new ArrayList<String>();
			for (int i = 0; i < 120; i++) lines.add(start.plusSeconds(30 * i).toString("yyyy-MM-dd HH:mm:ss") + (i % 3 == 0 ? " ERROR " : " INFO ") + name + " line " + i);
			Files.write(new File(dir, name).toPath(), lines);
		}
		// The service is expected to answer "Watching:" followed by the tag.
		assertEquals("Watching:" + tag, service.addLogWatch(tag, dir.getPath(), "*.log", "", false, "", "", "", 0, false, "", tag));
		return dir;
	}

	@Test
	public void watchedFilesListAndPage() throws Exception {
		File dir = folder("watched");
		assertEquals(2, service.listExplorerFiles("u", "", null, false, "", "*" + dir.getName() + "*", "").size());
		assertEquals("b.log line 3", service.loadLogFilePage(dir.getPath(), "b.log", 1, 2, "line 3", true).get(0).text.substring(26));
		assertEquals(8, service.loadLogFilePage(dir.getPath(), "a.log", 10, 5, "", false).get(3).line);
		// The tail's first entry must be numbered 120, the last of the 120 written lines, so line
		// numbers count from 1.
		assertEquals(120, service.loadLogFileTail(dir.getPath(), "a.log", 0, 1).get(0).line);
		// The config is downloaded while the watch still exists. Uploading it after the removal
		// must bring the folder's *.log mask back.
		String config = service.downloadLogConfig();
		assertEquals("Removed watch:watched", service.removeLogWatch("watched"));
		service.uploadLogConfig(config, true);
		assertTrue(service.getLogFileWatchMasks().contains(new File(dir, "*.log").getPath()));
		// An empty directory is refused, with the empty path appended to the message.
		assertEquals("Directory does not exist:", service.addLogWatch("", "", "", "", false, "", "", "", 0, false, "", ""));
	}

	@Test
	public void fieldSetsExtractFields() {
		ASObject level = new ASObject();
		level.put("name", "level");
		// Group 1 is the third space-separated word, so the sample line below yields level=ERROR.
		service.saveLogFieldSet("levels", "", "levels*", 1, "^\\S+ \\S+ (\\w+)", List.of(level), null);
		assertEquals(List.of("level=ERROR"), service.validateFieldSet("levels", service.getLogFieldSet("levels").expression, List.of(level), "2024-01-01 10:00:00 ERROR x"));
		// "(a" cannot compile, and the expected answer is the regex syntax error's own message.
		assertEquals("Unclosed group near index 2\n(a", service.saveLogFieldSet("broken", "", "", 0, "(a", List.of(level), null));
		// The basic field set cannot be deleted.
		assertEquals("The basic field set stays", service.deleteLogFieldSet("basic"));
		// In "10-20", the text "20" is captured by the second group.
		assertEquals("Group 2", service.runRegExpInterp("(\\d+)-(\\d+)", "10-20", "20"));
		// A timestamp found inside the text comes back in log4j form, with zero milliseconds
		// added.
		assertEquals("2024-01-01 10:00:00,000", service.testTimeExtraction("yyyy-MM-dd HH:mm:ss", "at 2024-01-01 10:00:00 x"));
	}

	@Test
	public void searchCountsMatchingLinesPerBucket() throws Exception {
		folder("searched");
		service.executeLogSearch("u", "errors", "", "", List.of("ERROR"), "*searched*", "", new Date(), 60, true, "", true);
		service.loadLogHistogram("errors", "").forEach(item -> assertEquals((item.time - start.getMillis()) / 60000 % 3 < 2 && item.time < start.plusHours(1).getMillis() ? 2 : 0, item.hits));
		assertEquals(List.of(76, 232), service.getLogEventAndHitCount("errors"));
		assertEquals(76, service.loadLogReplayPage("errors", 0, 100, "errors", new ArrayList<Object>()).stream().filter(line -> line.fieldValues.get(0).contains(" ERROR ")).count());
		// An offset far past the end must still return the last page, events 71 to 76 of 76.
		assertEquals("71 -> 76 of 76 events", service.loadLogReplayPage("errors", 999, 10, "errors", new ArrayList<Object>()).get(0).status);
		assertEquals("Cancelled:errors", service.cancelLogRequest("errors"));
		// The first cancel removed the request, so a second cancel finds nothing.
		assertEquals("No such request:errors", service.cancelLogRequest("errors"));
		// A start eleven years back must be refused.
		assertTrue(service.executeLogSearch("u", "tooOld", "", "", List.of("*"), "", "", start.minusYears(11).toDate(), 60, false, "", false).startsWith("Cannot search"));
	}

	@Test
	public void newLinesPassingFiltersAreLiveEvents() throws Exception {
		File dir = folder("live");
		// Lines containing "live" pass and lines containing "skip" are dropped.
		service.saveLogFilters(new String[] { "live" }, new String[] { "skip" });
		List<LogFileLine> live = new ArrayList<LogFileLine>();
		// The three lines are appended again every 2 s, up to 30 rounds, until an event from this
		// folder arrives.
		for (int i = 0; i < 30 && live.isEmpty(); i++) {
			Files.write(new File(dir, "a.log").toPath(), List.of("live skip", "other", "live"), StandardOpenOption.APPEND);
			Thread.sleep(2000);
			service.loadLogLiveEventsPage(0, 1000, "", "u").stream().filter(line -> line.sourceURI.equals(dir.getPath())).forEach(live::add);
		}
		// Neither "live skip" nor "other" may appear among the collected events.
		assertTrue(!live.isEmpty() && live.stream().allMatch(line -> line.fieldValues.get(0).equals("live")));
		assertTrue(service.getLogStats().liveEvents >= live.size());
		// A file created after the watch began must also be picked up.
		Files.write(new File(dir, "c.log").toPath(), List.of("live c"));
		Thread.sleep(2500);
		assertTrue(service.loadLogLiveEventsPage(0, 1000, "", "u").stream().anyMatch(line -> line.fieldValues.get(0).equals("live c")));
	}
}
