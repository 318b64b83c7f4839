// Stand-in for the admin service: the AdminConfig the admin service keeps.
package com.milefen.admin;

public class AdminConfig {
	public String securityModel = "internal";

	public AdminConfig() {
	}
}
