package com.milefen.dashboard.server;

/**
 * A bookmark a user saved from the client.
 */
public class BookMark {

	public BookMark() {}
}
