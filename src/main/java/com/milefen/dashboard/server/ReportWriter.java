/*
 * Writes, lists and deletes report files under work/reports, grouped in one folder per user. A
 * print writes a PDF and a CSV that share a base name, and the PDF name it returns, relative to
 * work/, is the form that list, delete and runActions take. Each name is resolved through file,
 * which rejects anything resolving outside work/reports.
 */
package com.milefen.dashboard.server;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.milefen.common.DateUtil;
import com.milefen.dashboard.server.dto.ReportDisplayItem;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.alert.Schedule;
import com.milefen.log.space.LogSpace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Printed reports: a PDF and a CSV per run under work/reports/{user}/, named from work/.
 */
public class ReportWriter {

	public String print(String userId, String name, String title, List<LogFileLine> lines) throws Exception {
		// The timestamp is to the second, e.g. user u and name daily give
		// reports/u/daily-yyyyMMdd-HHmmss; a second print in the same second reuses that base
		// name.
		String base = "reports/" + userId + "/" + name + "-" + new DateTime().toString("yyyyMMdd-HHmmss");
		File pdf = file(base + ".pdf");
		// Parent folders are created before the stream opens, since FileOutputStream does not
		// create them.
		pdf.getParentFile().mkdirs();
		StringBuilder csv = new StringBuilder("Time,Host,File,Line,Values\r\n");
		Document doc = new Document();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			PdfWriter.getInstance(doc, out);
			doc.open();
			doc.add(new Paragraph(title == null ? name : title));
			for (LogFileLine line : lines) {
				String time = DateUtil.log4jFormat.print(line.timeMs), values = String.join(" ", line.fieldValues);
				doc.add(new Paragraph(time + " " + line.host + " " + line.file + ":" + line.line + " " + values));
				// Commas in the time and the joined values become dots so they do not split the
				// CSV row.
				csv.append(String.format("%s,%s,%s,%d,%s\r\n", time.replace(',', '.'), line.host, line.file, line.line, values.replace(',', '.')));
			}
			doc.close();
		}
		// The CSV is written only after the PDF stream has closed, so a failed PDF leaves no CSV.
		Files.write(file(base + ".csv").toPath(), csv.toString().getBytes());
		return base + ".pdf";
	}

	public List<ReportDisplayItem> list(Date when, String text, String userId) {
		List<ReportDisplayItem> items = new ArrayList<ReportDisplayItem>();
		File[] users = new File("work/reports").listFiles();
		// listFiles gives null when work/reports does not exist yet, which yields an empty list.
		for (File user : users == null ? new File[0] : users) {
			File[] pdfs = user.listFiles((dir, n) -> n.endsWith(".pdf") && (text == null || n.contains(text)));
			// A user's PDFs are shown when LogSpace.empty(userId) holds, and otherwise only in the
			// folder named exactly userId.
			for (File pdf : LogSpace.empty(userId) || user.getName().equals(userId) ? pdfs : new File[0]) {
				String name = "reports/" + user.getName() + "/" + pdf.getName();
				if (when == null || pdf.lastModified() >= when.getTime()) items.add(new ReportDisplayItem(name, user.getName(), csv(name), pdf.lastModified()));
			}
		}
		return items;
	}

	public String delete(List<String> pdfNames) throws IOException {
		for (String name : pdfNames) {
			// Stops at the first PDF that cannot be deleted and reports it; files deleted before
			// it stay deleted.
			if (!file(name).delete()) return "Failed to delete:" + name;
			file(csv(name)).delete();
		}
		return "Deleted:" + pdfNames;
	}

	/** A schedule's script and the copy of its PDF, on this host. */
	public void runActions(Schedule schedule, String pdfName) throws Exception {
		// The script runs through sh -c with this process's streams and is waited for before the
		// copy starts.
		if (!LogSpace.empty(schedule.scriptAction)) new ProcessBuilder("sh", "-c", schedule.scriptAction).inheritIO().start().waitFor();
		if (!LogSpace.empty(schedule.copyAction) && pdfName != null) Files.copy(file(pdfName).toPath(), new File(schedule.copyAction, new File(pdfName).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static String csv(String pdfName) {
		// Only a trailing pdf is replaced, so reports/u/x.pdf becomes reports/u/x.csv.
		return pdfName.replaceAll("pdf$", "csv");
	}

	File file(String name) throws IOException {
		File file = new File("work/" + name);
		// The trailing separator is required, so a name resolving to work/reports itself, or
		// through .. to anything outside it, is rejected.
		if (!file.getCanonicalPath().startsWith(new File("work/reports").getCanonicalPath() + File.separator)) throw new IOException("Invalid report name:" + name);
		return file;
	}
}
