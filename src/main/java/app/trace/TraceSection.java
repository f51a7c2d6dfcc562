/*
 * Starts Android trace sections with labels capped at 127 characters; closing an instance ends the
 * most recent section on the calling thread.
 */
package app.trace;

import android.os.Trace;

public final class TraceSection implements AutoCloseable {

    public static String truncate(String str) {
        // A label of 124 or more characters keeps its first 124 and gains three dots, giving
        // exactly 127.
        if (str.length() >= 127 - 3) {
            return str.substring(0, 127 - 3) + "...";
        }
        return str;
    }

    public static void beginSection(String label) {
        Trace.beginSection(truncate(label));
    }

    @Override
    public void close() {
        Trace.endSection();
    }
}
