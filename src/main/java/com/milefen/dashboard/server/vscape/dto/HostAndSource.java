/*
 * Describes one log source on a host, with its size and last modification time kept as raw long
 * values rather than Dates.
 */
package com.milefen.dashboard.server.vscape.dto;

public class HostAndSource {
	public String host;
	public String sourceURI;
	public String fileName;
	public long size;
	public long lastModified;

	public HostAndSource() {}

	public HostAndSource(String host, String sourceURI, String fileName, long size, long lastModified) {
		this.host = host;
		this.sourceURI = sourceURI;
		this.fileName = fileName;
		this.size = size;
		this.lastModified = lastModified;
	}
}
