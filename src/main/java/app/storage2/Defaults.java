/*
 * Holds one int, LEVEL, assigned 0 during class initialization.
 */
package app.storage2;

import helpers.AppHelper;

public final class Defaults
 {
	public static final int LEVEL;
	
	static
	 {
		 LEVEL = 0;
		 AppHelper.decodeString("", "");
	 }
 }
