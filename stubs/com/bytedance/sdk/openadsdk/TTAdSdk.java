/*
 * Stand-in for the Pangle ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk), which is not
 * served here. init checks the app id and keeps the config; the callback comes on the main looper
 * when asyncInit is set, else at once. Ads load only after a successful init.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        boolean ok = adConfig != null && adConfig.getAppId() != null && !adConfig.getAppId().isEmpty();
        if (ok) {
            config = adConfig;
        }
        Runnable report = () -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        };
        if (adConfig != null && adConfig.isAsyncInit()) {
            new Handler(Looper.getMainLooper()).post(report);
        } else {
            report.run();
        }
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
