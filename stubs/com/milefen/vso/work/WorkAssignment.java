// Stand-in for the grid's work assignment: a piece of a service's work allocated to a resource.
package com.milefen.vso.work;

public class WorkAssignment {
}
