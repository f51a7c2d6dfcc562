// Stand-in for the maker's native document-corner finder (com.dj.lib.rtt.RTT).
// The native code can't be had: it finds no corners, and the callers take the whole image.
package com.dj.lib.rtt;

import android.graphics.Bitmap;

public final class RTT {
    private RTT() {}

    /** The eight corner coordinates (x, y pairs) of the document in {@code bitmap}, or null. */
    public static float[] findRectPoint(Bitmap bitmap) {
        return null;
    }
}
