package com.milefen.dashboard.server.vscape.dto;

public class Licence {
	public String licenceKey;
	public String expires;
	public long expiresTime;
	public String products;
	public String comment;
	public String contact;

	public Licence() {}
}
