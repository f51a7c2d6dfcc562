/*
 * Error logging behind a static switch: enabled starts true, and logError forwards to Log.e only
 * while the switch stays set.
 */
package app.util3;

import android.util.Log;

import app.core2.AppHelper;

public final class Logger2 {

    public static boolean enabled;

    static {
        AppHelper.decodeString("", "");
        enabled = true;
    }

    public static void logError(String str, String str2) {
        if (enabled) {
            Log.e(str, str2);
        }
    }
}
