// Stand-in for the log space: which end of the window a replay starts from.
package com.milefen.log.space;

public enum ReplayType { START, END }
