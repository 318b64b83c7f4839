// Stand-in for the admin service: the AdminConfig the admin service keeps.
package com.milefen.admin;

import java.io.Serializable;

public class AdminConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public String securityModel = "internal";

	public AdminConfig() {
	}
}
