// Stand-in for the Facebook SDK's AttributionIdentifiers (com.facebook.internal): the ids that
// the SDK attaches to attribution. Facebook can't be reached here, so no identifiers are known.
package com.facebook.internal;

import android.content.Context;

public final class AttributionIdentifiers {
    private final boolean trackingLimited;

    private AttributionIdentifiers(boolean trackingLimited) {
        this.trackingLimited = trackingLimited;
    }

    /** The device's identifiers; none without the SDK. */
    public static AttributionIdentifiers getAttributionIdentifiers(Context context) {
        return null;
    }

    public boolean isTrackingLimited() {
        return trackingLimited;
    }
}
