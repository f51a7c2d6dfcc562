/*
 * Forwards measurement events to the handler in an EventSinkHolder. Events with a null origin, or
 * with a name in AdOrderSender.eventNames, are dropped. Other events are repacked under name,
 * timestampInMillis and params and passed on with code 3.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventLogListener implements AppMeasurementSdk.OnEventListener {
    public final EventSinkHolder sink;

    public EventLogListener(EventSinkHolder eventSinkHolder) {
        this.sink = eventSinkHolder;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        if (origin != null) {
            if (!AdOrderSender.eventNames.contains(name)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", name);
                bundle2.putLong("timestampInMillis", timestampInMillis);
                bundle2.putBundle("params", params);
                // The handler is read from the holder at call time, not when the listener is
                // built.
                this.sink.sink.onAnalyticsEvent(3, bundle2);
            }
        }
    }
}
