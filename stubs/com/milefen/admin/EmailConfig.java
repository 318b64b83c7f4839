// Stand-in for the admin service: the EmailConfig the admin service keeps.
package com.milefen.admin;

public class EmailConfig {
	public String protocol;
	public String host;
	public int port;
	public String username;
	public String password;

	public EmailConfig() {
	}
	public EmailConfig(String protocol, String host, int port, String username, String password) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}
}
