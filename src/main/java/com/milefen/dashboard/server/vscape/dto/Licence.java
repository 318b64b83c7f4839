package com.milefen.dashboard.server.vscape.dto;

public class Licence {

	public Licence() {}
}
