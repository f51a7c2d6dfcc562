// Stand-in for the maker's ad event tracker (com.obrobex.admob.AdEventTracker): paid events go to
// AdEvents, which keeps them in memory.
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.AdValue;

public final class AdEventTracker {
    private AdEventTracker() {}

    public static void logPaidEvent(Context context, AdValue value, String adUnitId, String responseId,
            String format, String source) {
        AdEvents.reportPaid(context, value, adUnitId, responseId, format, source);
    }
}
