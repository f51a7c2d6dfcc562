// Stand-in for the Pangle ad SDK's entry (com.bytedance.sdk.openadsdk.api.init.PAGSdk). The SDK
// can't be had here: init always fails, so no Pangle ad is ever requested.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private PAGSdk() {}

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (callback != null) callback.fail(-1, "Pangle SDK is not available");
    }

    public static boolean isInitSuccess() {
        return false;
    }
}
