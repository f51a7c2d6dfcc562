package app.result;

import android.os.Bundle;

/** Takes an analytics event's parameters (CallbackAdapter.logAnalyticsEvent). */
public interface ResultCallback {
    void logAnalyticsEvent(Bundle bundle);
}
