/*
 * Stand-in for the Kuaishou ad SDK's entry point (com.kwad.sdk.api.KsAdSDK). init keeps the
 * settings; loads are answered only once an app id has been given.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static final String VERSION = "1.0.0-stand-in";

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private static Context context;
    private static SdkConfig config;

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.context = context.getApplicationContext();
        KsAdSDK.config = config;
    }

    /**
     * A fixed string here; the Kuaishou SDK reports its own version.
     */
    public static String getSDKVersion() {
        return VERSION;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static boolean isInitialized() {
        return context != null && config != null && config.appId != null && !config.appId.isEmpty();
    }
}
