/*
 * Runs a report end to end on the shared service. It watches a temporary folder holding an ERROR
 * line and an INFO line stamped five minutes ago, saves an ERROR search and a report "summary"
 * that uses it, and prints the report for the last hour. It then finds the printed PDF and its CSV
 * under work/, mails the report through a schedule to an in-process GreenMail SMTP server, and
 * deletes the output.
 */
package com.milefen.dashboard.server;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.milefen.dashboard.server.dto.ReportDisplayItem;

import flex.messaging.io.amf.ASObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class ReportTest {
	private final DashboardServiceDelegator service = TestDashboard.SERVICE;

	@Test
	public void reportPrintsListsMailsAndDeletes() throws Exception {
		File dir = Files.createTempDirectory("report").toFile();
		String time = new DateTime().minusMinutes(5).toString("yyyy-MM-dd HH:mm:ss ");
		Files.write(new File(dir, "a.log").toPath(), List.of(time + "ERROR rep", time + "INFO rep"));
		service.addLogWatch("", dir.getPath(), "", "", false, "", "", "", 0, false, "", "report");
		service.saveLogSearch("errors", "", "", List.of("ERROR"), "*" + dir.getName() + "*", null, 60, "");
		ASObject report = new ASObject();
		report.put("name", "summary");
		report.put("searches", new Object[] { "errors" });
		service.saveLogReport(report, "rep");
		String pdf = service.executeLogReport("rep", "summary", new DateTime().minusHours(1).toDate(), new Date());
		// Earlier runs and the schedule below print summary too; the list must hold this run's PDF.
		ReportDisplayItem item = service.listPrintedReports(null, "summary", "rep").stream().filter(printed -> printed.pdfName.equals(pdf)).findFirst().orElseThrow();
		List<String> csv = Files.readAllLines(new File("work/" + item.csvName).toPath());
		// The CSV holds two lines, and the second carries the ERROR line. The INFO line does not
		// match the search.
		assertTrue(csv.size() == 2 && csv.get(1).contains("ERROR rep"));
		// dynamicPort lets GreenMail pick a free port, which is read back when setting the email
		// config.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		service.setEmailConfig("smtp", "127.0.0.1", mail.getSmtp().getPort(), null, null);
		service.saveReportSchedule("rep", "nightly", "summary", "", "", "", "", "", "", "", "j@a.org", "", "", false, true, false, "", "", "");
		assertTrue(service.executeReportSchedule("nightly").startsWith("Ran schedule"));
		// Running the schedule must send exactly one message to the test server.
		assertEquals(1, mail.getReceivedMessages().length);
		mail.stop();
		assertEquals("Schedule not found:", service.executeReportSchedule(""));
		// A name that climbs out of work/ with "../" must be refused.
		assertTrue(service.deleteLogReportOutput(new ArrayList<String>(List.of("../x.pdf"))).startsWith("Failed"));
		// Deleting by the PDF name must also remove the matching CSV.
		service.deleteLogReportOutput(new ArrayList<String>(List.of(pdf)));
		assertFalse(new File("work/" + item.csvName).exists());
	}
}
