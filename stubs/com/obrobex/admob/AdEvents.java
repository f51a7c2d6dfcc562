// Stand-in for the maker's ad-revenue reporter (com.obrobex.admob.AdEvents). Its analytics can't be
// had here: a paid event is kept in memory and goes nowhere.
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.AdValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdEvents {
    /** One reported paid event. */
    public static final class Paid {
        public final long valueMicros;
        public final String currencyCode;
        public final String adUnitId;
        public final String responseId;
        public final String format;
        public final String source;

        Paid(AdValue value, String adUnitId, String responseId, String format, String source) {
            this.valueMicros = value.getValueMicros();
            this.currencyCode = value.getCurrencyCode();
            this.adUnitId = adUnitId;
            this.responseId = responseId;
            this.format = format;
            this.source = source;
        }
    }

    private static final List<Paid> reported = Collections.synchronizedList(new ArrayList<>());

    private AdEvents() {}

    public static void reportPaid(Context context, AdValue value, String adUnitId, String responseId,
            String format, String source) {
        reported.add(new Paid(value, adUnitId, responseId, format, source));
    }

    public static List<Paid> getReported() {
        return new ArrayList<>(reported);
    }
}
