// Stand-in for the product's plotting library: a value at a time.
package com.milefen.common.plot;

public class XYPoint {
	long x;
	long y;

	public XYPoint(long x, long y) {
		this.x = x;
		this.y = y;
	}
	public long getY() {
		return y;
	}
}
