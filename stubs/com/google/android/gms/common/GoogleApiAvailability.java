// Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common, from
// play-services-base, which the build doesn't hold; its base class comes from play-services-basement).
// Google Play services are missing here: availability answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {}

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
