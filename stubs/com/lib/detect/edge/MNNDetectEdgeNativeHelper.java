// Stand-in for the maker's native edge-detection model runner (com.lib.detect.edge.MNNDetectEdgeNativeHelper).
// The native engine can't be had: no session opens and images pass unchanged.
package com.lib.detect.edge;

import android.graphics.Bitmap;

public final class MNNDetectEdgeNativeHelper {
    private MNNDetectEdgeNativeHelper() {}

    /** Opens a model session; 0 means none. */
    public static long initSession(String modelPath) {
        return 0L;
    }

    public static void releaseSession(long session) {}

    /** The edge map of {@code bitmap}; here the image itself, unchanged. */
    public static Bitmap processImageWithMNN(long session, Bitmap bitmap) {
        return bitmap;
    }
}
