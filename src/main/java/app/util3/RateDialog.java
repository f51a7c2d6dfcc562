/*
 * Shows a dialog whose positive button runs RateClickListener and whose negative button runs
 * ExitClickListener; both get the same keep-alive flag z. Before that, it may log an analytics
 * event carrying a fixed content-type string and the package name.
 */
package app.util3;

import android.content.Context;
import android.os.Bundle;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsLogger;
import app.base.EdgeToEdgeActivity;
import config.ConfigStore;

public final class RateDialog {
    public static void showRateDialog(EdgeToEdgeActivity activity, String str, boolean z) {
        Context applicationContext = activity.getApplicationContext();
        String[] values = {"load zoe error", activity.getPackageName()};
        String[] keys = {"content_type", "item_id"};
        if (applicationContext != null) {
            // An analyticsState of -1 means the setting has not been read yet. It is then loaded
            // once from ConfigStore with a default of 1, and events are logged only while it
            // equals 1.
            if (AnalyticsLogger.analyticsState == -1) {
                AnalyticsLogger.analyticsState = ConfigStore.getInt(applicationContext, null, "enable_analytics", 1);
            }
            if (AnalyticsLogger.analyticsState == 1) {
                try {
                    Bundle bundle = new Bundle();
                    // i walks the two parallel arrays keys and values; a 150-character package
                    // name would be stored as its first 100 characters.
                    for (int i = 0; i < 2; i++) {
                        Object obj = values[i];
                        if (obj instanceof String) {
                            String value = (String) obj;
                            // Event values are cut to at most 100 characters
                            bundle.putString(AnalyticsLogger.eventKey(keys[i]),
                                    value == null ? null : value.substring(0, Math.min(100, value.length())));
                        }
                    }
                    FirebaseAnalytics.getInstance(applicationContext).logEvent(AnalyticsLogger.eventKey("select_content"), bundle);
                } catch (Throwable th) {
                    // Any analytics failure is printed and does not stop the dialog below from
                    // showing.
                    th.printStackTrace();
                }
            }
        }
        AlertDialog.Builder aVar = new AlertDialog.Builder(activity);
        Context bVar = aVar.getContext();
        aVar.setMessage(bVar.getText(2131755766));
        RateClickListener rateClickListener = new RateClickListener(activity, str, z);
        aVar.setPositiveButton(bVar.getText(2131755044),
                rateClickListener);
        ExitClickListener exitClickListener = new ExitClickListener(z, activity);
        aVar.setNegativeButton(bVar.getText(2131755043),
                exitClickListener);
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // the user must press one of the two buttons.
        aVar.setCancelable(false);
        aVar.show();
    }
}
