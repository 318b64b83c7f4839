// Stand-in for the log space's alerts: a schedule of a report or search and its actions.
package com.milefen.log.alert;

import java.io.Serializable;

public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;
	public String owner, name, reportName, generatedReportName, scriptAction, copyAction, logAction, lastRun, trigger;
	public String emailFrom, emailTo, emailSubject, emailMessage, cron, deptScope, variables;
	public boolean isLiveAlert, isEmailingReport, isGeneratingReport, enabled = true;

	public Schedule() {
	}
}
