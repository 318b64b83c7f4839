package com.milefen.dashboard.server.vscape.dto;

public class Search {

	public Search() {}
}
