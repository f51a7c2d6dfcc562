// Stand-in for the maker's AdMob setup (com.obrobex.admob.AdmobConfig). The Mobile Ads SDK can't be
// had here: init starts nothing; the debug flag is kept.
package com.obrobex.admob;

public final class AdmobConfig {
    private static boolean debugMode;
    /** The app's receiver of the ad library's callbacks; no ad calls it here. */
    public static Object callback;

    private AdmobConfig() {}

    public static void init() {}

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
