// Stand-in for the Google Play services AdvertisingIdClient (com.google.android.gms.ads.identifier).
// Play services are missing here: no advertising id can be read.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {}

    /**
     * Always throws, unlike Play services, which returns the id off the main thread and throws on
     * it.
     */
    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
