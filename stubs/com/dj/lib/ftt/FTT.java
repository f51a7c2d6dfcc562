// Stand-in for the maker's native document-enhance filter (com.dj.lib.ftt.FTT).
// The native code can't be had: the bitmap passes unchanged and the filter reports that it did not
// run, so the callers take their own GPU fallback.
package com.dj.lib.ftt;

import android.content.Context;
import android.graphics.Bitmap;

public final class FTT {
    private FTT() {}

    /** Filters {@code bitmap} in place; here it leaves it as it is and answers false. */
    public static boolean filterBitmap(Context context, Bitmap bitmap, int mode) {
        return false;
    }
}
