// Stand-in for the Facebook SDK's Utility (com.facebook.internal): the device details that the
// SDK adds to an app event. Facebook can't be reached here; this writes the same "extinfo" entry
// from the device's own values.
package com.facebook.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {
    private Utility() {}

    public static void setAppEventExtendedDeviceInfoParameters(JSONObject params, Context context) throws JSONException {
        JSONArray info = new JSONArray();
        info.put("a2");
        String packageName = context.getPackageName();
        String versionName = "";
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
            if (pi.versionName != null) versionName = pi.versionName;
        } catch (Exception ignored) {
            // keeps the defaults
        }
        info.put(packageName);
        info.put(versionCode);
        info.put(versionName);
        info.put(Build.VERSION.RELEASE);
        info.put(Build.MODEL);
        info.put(Locale.getDefault().toString());
        params.put("extinfo", info.toString());
    }
}
