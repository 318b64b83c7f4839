// Stand-in for the product's common library: collection helpers.
package com.milefen.common.collection;

import java.util.Set;

public class Arrays {
	public static String[] toStringArray(Set<String> set) {
		return set.toArray(new String[0]);
	}
}
