/*
 * Checked exception carrying the cause that stopped a bookmark being saved.
 */
package com.milefen.dashboard.server;

public class UnableToSaveBookmarkException extends Throwable {

	public UnableToSaveBookmarkException(Exception whyCant) {
		super(whyCant);
	}

}
