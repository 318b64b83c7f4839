// Stand-in for the log aggregation space: a ClientHistoItem as the client reads it.
package com.milefen.log.space.agg;

import java.io.Serializable;

public class ClientHistoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public ClientHistoItem() {
	}
}
