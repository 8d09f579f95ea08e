package com.my.app.sdk;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.app.sdk.ad.SplashAdImpl;
import com.my.common.data.CommonData;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListener;

/**
 * The app's entry to GroMore mediation: its init and the ad loads.
 */
public class GroMoreSdk {
    private static GroMoreSdk instance;
    private boolean init;

    public static synchronized GroMoreSdk getInstance() {
        if (instance == null) {
            instance = new GroMoreSdk();
        }
        return instance;
    }

    public void init(Context context) {
        GMMediationAdSdk.initialize(context, CommonData.getInstance().getGromoreAppId());
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Starts loading at once; the listener hears the outcome.
     */
    public SplashAd loadSplash(Context context, String adUnitId, int width, int height, int timeOut, SplashAdListener listener) {
        return new SplashAdImpl(context, adUnitId, width, height, timeOut, listener);
    }
}
