/*
 * Builds display names for a generated report from its PDF path, turning backslashes into forward
 * slashes in the PDF path and in the CSV path when given.
 */
package com.milefen.dashboard.server.dto;

/**
 * Describes a Report that has been generated
 *
 */
public class ReportDisplayItem {
    public String label;
    public String imageName;
    public String pdfName;
    public String csvName;
    public String thumbnailImage;
    public String dept;
    public long lastModified;

    public ReportDisplayItem(){}
    public ReportDisplayItem(String pdfFilename, String dept, String csvName, long lastModified) {
        this.lastModified = lastModified;
        pdfFilename = pdfFilename.replaceAll("\\\\", "/");
        if (csvName != null) csvName = csvName.replaceAll("\\\\", "/");
        // The label is all text before the first dot, e.g. reports\q1.pdf gives "reports/q1",
        // "reports/q1.jpg" and "reports/q1-thm.jpg"; a dot in a folder name cuts it there.
        String[] split = pdfFilename.split("\\.");
        this.label = split[0];
        this.thumbnailImage =  this.label + "-thm.jpg";
        this.imageName =  this.label + ".jpg";
        this.pdfName = pdfFilename;
        this.csvName = csvName;
        this.dept = dept;
    }
}
