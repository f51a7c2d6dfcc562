// Stand-in for Google's User Messaging Platform (com.google.android.ump.UserMessagingPlatform):
// the consent information. Here consent is not required: no consent form exists.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }
}
