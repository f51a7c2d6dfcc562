/*
 * Forwards only events whose names are in the shared EventFilterState set. Each one goes to the
 * state's sink with code 2 and a bundle that holds the name under "events"; origin, params and
 * timestamp are not passed on.
 */
package app.analytics;

import app.collect.ReadOnlySet;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zziq;
import com.google.android.gms.measurement.internal.zzkq;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final EventFilterState state;

    public FilteredEventListener(EventFilterState state) {
        this.state = state;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        EventFilterState state = this.state;
        // A null allowedEvents set throws NullPointerException here.
        if (state.allowedEvents.contains(name)) {
            Bundle bundle2 = new Bundle();
            ReadOnlySet<String> eventNames = AdOrderSender.eventNames;
            // A non-null result from zzkq.a replaces the name. A null result keeps the original
            // name, so the event is still sent.
            String mapped = zzkq.a(name, zziq.c, zziq.a);
            if (mapped != null) {
                name = mapped;
            }
            bundle2.putString("events", name);
            state.sink.onAnalyticsEvent(2, bundle2);
        }
    }
}
