/*
 * Public-field holder describing one log source by type, host, network host, output and location.
 */
package com.milefen.dashboard.server.dto;

public class LogInput {

	public String type;
	public String host;
	public String network;
	public String output;
	public String location;
	
	public LogInput() {
	}
	
	public LogInput(String type, String host, String networkHost, String output, String location) {
		super();
		this.type = type;
		this.host = host;
		// The networkHost argument is stored in the network field.
		this.network = networkHost;
		this.output = output;
		this.location = location;
	}

}
