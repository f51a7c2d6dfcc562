// Stand-in for the Pangle SDK's init settings (com.bytedance.sdk.openadsdk.api.init.PAGConfig).
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Keeps only the app id; Pangle's builder takes more settings.
 */
public final class PAGConfig {
    private final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
