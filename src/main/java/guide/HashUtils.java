/*
 * Holds two helpers: a hash that adds a float's raw bits to i and multiplies by i2, and a reporter
 * that sends builder text to Crashlytics.
 */
package guide;

import helpers.AppHelper;

public final class HashUtils {
    /**
     * For example, hashCombine(0f, 3, 31) is (0 + 3) * 31 = 93. Large values wrap on int overflow.
     */
    public static int hashCombine(float f, int i, int i2) {
        return (Float.floatToIntBits(f) + i) * i2;
    }

    public static void appendAndReport(StringBuilder sb, String append, String append2, AppHelper helper) {
        sb.append(append);
        sb.append(append2);
        String sb2 = sb.toString();
        helper.getClass();
        AppHelper.logToCrashlytics(sb2);
    }
}
