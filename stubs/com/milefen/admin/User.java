// Stand-in for the admin service: a user of the dashboard.
package com.milefen.admin;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	public String username;
	public String fileExcludes = "";
	public String fileIncludes = "";

	public User() {
	}
	public String getFileIncludes() {
		return fileIncludes;
	}
}
