// Stand-in for Adjust's Xiaomi install-referrer plugin (com.adjust.sdk.xiaomi.AdjustXiaomiReferrer).
// The Xiaomi store service can't be had here: no referrer is read.
package com.adjust.sdk.xiaomi;

import android.content.Context;

public final class AdjustXiaomiReferrer {
    private AdjustXiaomiReferrer() {}

    public static void readXiaomiReferrer(Context context) {}
}
