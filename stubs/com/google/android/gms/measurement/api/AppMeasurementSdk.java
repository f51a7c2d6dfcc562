// Stand-in for Google Analytics' AppMeasurementSdk (com.google.android.gms.measurement.api): the
// event-listener type. No measurement runs here, so no listener is ever told of an event.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

public final class AppMeasurementSdk {
    private AppMeasurementSdk() {}

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
