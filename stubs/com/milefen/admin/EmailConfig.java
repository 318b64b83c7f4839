// Stand-in for the admin service: the EmailConfig the admin service keeps.
package com.milefen.admin;

import java.io.Serializable;

public class EmailConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public EmailConfig() {
	}
}
