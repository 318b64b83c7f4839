/*
 * Carries a single licence key in its public field.
 */
package com.milefen.dashboard.server.vscape.dto;

public class Licence {
	public String licenceKey;

	public Licence() {}
}
