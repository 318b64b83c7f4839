package com.milefen.dashboard.server;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.milefen.common.DateUtil;
import com.milefen.dashboard.server.dto.ReportDisplayItem;
import com.milefen.dashboard.server.vscape.dto.LogFileLine;
import com.milefen.log.alert.Schedule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.format.DateTimeFormat;

/**
 * Printed reports: a PDF and a CSV per run under work/reports/{user}/, named by work/.
 */
public class ReportWriter {
	private static final Logger LOGGER = Logger.getLogger(ReportWriter.class);
	static final String WORK = "work/";

	public String print(String userId, String name, String title, List<LogFileLine> lines) throws Exception {
		String base = "reports/" + userId + "/" + name + "-" + DateTimeFormat.forPattern("yyyyMMdd-HHmmss").print(System.currentTimeMillis());
		File pdf = file(base + ".pdf");
		pdf.getParentFile().mkdirs();
		StringBuilder csv = new StringBuilder("Time,Host,File,Line,Values\r\n");
		Document doc = new Document();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			PdfWriter.getInstance(doc, out);
			doc.open();
			doc.add(new Paragraph(title == null ? name : title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
			Font font = FontFactory.getFont(FontFactory.COURIER, 8);
			for (LogFileLine line : lines) {
				String time = DateUtil.log4jFormat.print(line.timeMs), values = String.join(" ", line.fieldValues);
				doc.add(new Paragraph(time + " " + line.host + " " + line.file + ":" + line.line + " " + values, font));
				csv.append(String.format("%s,%s,%s,%d,%s\r\n", time.replace(',', '.'), line.host, line.file, line.line, values.replace(',', '.')));
			}
			doc.close();
		}
		Files.write(file(base + ".csv").toPath(), csv.toString().getBytes());
		return base + ".pdf";
	}

	public List<ReportDisplayItem> list(Date when, String text, String userId) {
		List<ReportDisplayItem> items = new ArrayList<ReportDisplayItem>();
		File[] users = new File(WORK + "reports").listFiles();
		for (File user : users == null ? new File[0] : users) {
			if (userId != null && userId.length() > 0 && !user.getName().equals(userId)) continue;
			File[] pdfs = user.listFiles((dir, n) -> n.endsWith(".pdf") && (text == null || n.contains(text)));
			for (File pdf : pdfs == null ? new File[0] : pdfs) {
				if (when != null && pdf.lastModified() < when.getTime()) continue;
				String name = "reports/" + user.getName() + "/" + pdf.getName();
				items.add(new ReportDisplayItem(name, user.getName(), name.replaceAll("pdf$", "csv"), pdf.lastModified()));
			}
		}
		return items;
	}

	public String delete(List<String> pdfNames) throws IOException {
		for (String name : pdfNames) {
			if (!file(name).delete()) return "Failed to delete:" + name;
			file(name.replaceAll("pdf$", "csv")).delete();
		}
		return "Deleted:" + pdfNames;
	}

	/**
	 * The schedule's own actions on this host: the log line, the script and the copy of the output.
	 */
	public void runActions(Schedule schedule, String pdfName) throws Exception {
		if (notEmpty(schedule.logAction)) LOGGER.warn("Schedule:" + schedule.name + " " + schedule.logAction);
		if (notEmpty(schedule.scriptAction)) {
			Process process = new ProcessBuilder("sh", "-c", schedule.scriptAction).inheritIO().start();
			LOGGER.info("Schedule:" + schedule.name + " script exit:" + process.waitFor());
		}
		if (notEmpty(schedule.copyAction) && pdfName != null) {
			for (String name : new String[] { pdfName, pdfName.replaceAll("pdf$", "csv") }) {
				File from = file(name);
				Files.copy(from.toPath(), new File(schedule.copyAction, from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	File file(String name) throws IOException {
		File file = new File(WORK + name);
		if (!file.getCanonicalPath().startsWith(new File(WORK + "reports").getCanonicalPath() + File.separator)) throw new IOException("Invalid report name:" + name);
		return file;
	}
}
