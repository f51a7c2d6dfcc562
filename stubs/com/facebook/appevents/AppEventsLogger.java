// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents). Events go nowhere here:
// activating the app is counted in memory only; purchases are dropped.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import java.math.BigDecimal;
import java.util.Currency;

public final class AppEventsLogger {
    private static int activations;

    private AppEventsLogger() {}

    public static synchronized void activateApp(Application application, String applicationId) {
        activations++;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** The app's anonymous device id ("XZ" and a random UUID), kept in the app's preferences. */
    public static String getAnonymousAppDeviceGUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(
                "com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE);
        String id = prefs.getString("anonymousAppDeviceGUID", null);
        if (id == null) {
            id = "XZ" + java.util.UUID.randomUUID();
            prefs.edit().putString("anonymousAppDeviceGUID", id).apply();
        }
        return id;
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    }
}
