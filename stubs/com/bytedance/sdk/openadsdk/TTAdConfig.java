/*
 * Stand-in for the Pangle ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk), which is not served
 * here: the settings that TTAdSdk.init takes, with only the builder calls the adapters make.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean asyncInit;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isAsyncInit() {
        return asyncInit;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            config.asyncInit = asyncInit;
            return this;
        }

        // Display and download settings: nothing is downloaded or themed in this stand-in.
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        /**
         * The debug flag is dropped here; the Pangle SDK uses it to turn on its logging.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
