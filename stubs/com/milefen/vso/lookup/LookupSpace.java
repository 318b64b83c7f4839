// Stand-in for the grid's lookup space: every space is in this JVM, so there is nothing to look up.
package com.milefen.vso.lookup;

public class LookupSpace {
}
