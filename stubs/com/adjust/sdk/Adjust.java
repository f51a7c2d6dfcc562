// Stand-in for the Adjust attribution SDK's entry (com.adjust.sdk.Adjust). Adjust's servers can't be
// reached here: the config is kept, no attribution or device id ever arrives, and readers get null.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {}

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** The Adjust device id: none without the server. */
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(null);
    }

    /** The attribution: none without the server. */
    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(null);
    }
}
