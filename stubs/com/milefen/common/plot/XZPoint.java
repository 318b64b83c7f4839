// Stand-in for the product's plotting library: an object stamped with a time.
package com.milefen.common.plot;

public class XZPoint<T> {
	public long x;
	public T z;

	public XZPoint(long x, T z) {
		this.x = x;
		this.z = z;
	}
	public int compare(XZPoint<T> other) {
		return Long.compare(x, other.x);
	}
}
