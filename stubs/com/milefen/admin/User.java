// Stand-in for the admin service: a user of the dashboard.
package com.milefen.admin;

import java.util.HashMap;
import java.util.Map;

public class User {
	public String username;
	public String email;
	public String password;
	public String fileExcludes = "";
	public String groups;
	public String department;
	public String fileIncludes = "";
	public String apps;
	public String defaultReportLogo;
	public Map<String, Object> metaData = new HashMap<String, Object>();

	public User() {
	}
	public User(String username, String email, String password, String fileExcludes, String groups, String department, String fileIncludes, String apps, String defaultReportLogo) {
		this.username = username;
		this.email = email;
		this.password = password;
		this.fileExcludes = fileExcludes;
		this.groups = groups;
		this.department = department;
		this.fileIncludes = fileIncludes;
		this.apps = apps;
		this.defaultReportLogo = defaultReportLogo;
	}
	public String getFileIncludes() {
		return fileIncludes;
	}
}
