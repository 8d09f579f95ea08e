/*
 * Stand-in for the Baidu ad SDK's start-up config. init() marks the network started for the app id
 * it was built with; ads requested before that get no fill. The package-private helpers are the
 * stand-in's own: answers go to the main looper, a run asks for no fill with the system property
 * "baidu.nofill=true", and an ad's eCPM level is the price that the mediation config (the GroMore
 * stand-in's GMMediationAdSdk) gives its slot.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class BDAdConfig {

    private static String startedAppsid;

    private final String appsid;

    private BDAdConfig(String appsid) {
        this.appsid = appsid;
    }

    public void init() {
        startedAppsid = appsid;
    }

    static boolean fills() {
        return startedAppsid != null && !Boolean.getBoolean("baidu.nofill");
    }

    static String ecpmLevel(String slotId) {
        return GMMediationAdSdk.getSlotConfig(slotId).get("price");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * This stub drops the name, unlike the Baidu SDK's builder, which keeps it in its config.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
