/*
 * Flags devices by combining the platform API level with the lowercased manufacturer name; the
 * check runs again on each call and nothing is cached.
 */
package app.util3;

import android.os.Build;

import java.util.Locale;

import app.core2.AppHelper;

public final class DeviceCompat {

    public static final String tagString = AppHelper.decodeString("", "");

    // True on API 30-32 for a fixed set of manufacturers
    public static boolean isAffectedDevice() {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 30 && SDK_INT <= 32) {
            // Locale.ROOT keeps the lowercasing independent of the device language, so the equals
            // checks against the five fixed names behave the same everywhere.
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            if (AppHelper.decodeString("", "").equals(manufacturer)
            || AppHelper.decodeString("", "").equals(manufacturer)
            || AppHelper.decodeString("", "").equals(manufacturer)
            || AppHelper.decodeString("", "").equals(manufacturer)
            || AppHelper.decodeString("", "").equals(manufacturer)) {
                return true;
            }
        }
        return false;
    }
}
