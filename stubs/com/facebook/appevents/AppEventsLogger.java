// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents). Events go nowhere here:
// activating the app is counted in memory only.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private static int activations;

    private AppEventsLogger() {}

    public static synchronized void activateApp(Application application, String applicationId) {
        activations++;
    }
}
