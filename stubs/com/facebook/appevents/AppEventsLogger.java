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

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    }
}
