// Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk). Facebook can't be reached here:
// initializing keeps the app context and starts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Would start the SDK's background work; there is none here. */
    public static void fullyInitialize() {}

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        return applicationContext;
    }

    /** The app's Facebook id, from the manifest's com.facebook.sdk.ApplicationId meta-data; null without one. */
    public static String getApplicationId() {
        Context context = getApplicationContext();
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            return id == null ? null : id.toString();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the user limited event and data use; never set here. */
    public static boolean getLimitEventAndDataUsage(Context context) {
        return false;
    }
}
