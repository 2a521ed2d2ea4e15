/*
 * Process-wide static slots for ad network keys and IDs; every field is null until it is assigned
 * elsewhere.
 */
package com.dradator.bookreader.gsh;

public class JAdParams {
	// YouMi
	public static String YOUMI_APP_KEY		= null;
	public static String YOUMI_PASS_KEY		= null;
	
	// Waps
	public static String WAPS_APP_ID		= null;
	public static String WAPS_APP_PID		= null;

	// Mogo
	public static String Mogo_Key;
}
