// Stand-in for the log space: a SearchSet as the client reads it.
package com.milefen.log.space;

import java.io.Serializable;

public class SearchSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public SearchSet() {
	}
}
