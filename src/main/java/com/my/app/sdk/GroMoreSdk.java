package com.my.app.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.app.sdk.ad.FullInterstitialFullAdImpl;
import com.my.app.sdk.ad.InterstitialFullAdImpl;
import com.my.app.sdk.ad.RewardVideoAdImpl;
import com.my.app.sdk.ad.SplashAdImpl;
import com.my.app.sdk.ad.cache.FullInterstitialFullAdCache;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.NativeAdCache;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.common.data.CommonData;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;

/**
 * The app's entry to GroMore mediation: its init, which starts the preloading caches, and the ad
 * loads. A load hands out the cache's ad when it is cached and ready; otherwise a new ad starts
 * loading and tells the caller's listener.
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
        // init turns true only after initialize returns; if initialize throws, isInit stays false
        // and no cache starts.
        GMMediationAdSdk.initialize(context, CommonData.getInstance().getGromoreAppId());
        init = true;
        // The caches are given an Activity (else the one on screen) and build each ad on the one on
        // screen at its load.
        Context activity = context instanceof Activity ? context : CommonData.getInstance().getCurrentActivity();
        RewardVideoAdCache.getInstance().start(activity);
        InterstitialFullAdCache.getInstance().start(activity);
        FullInterstitialFullAdCache.getInstance().start(activity);
        NativeAdCache.getInstance().start(activity);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Starts loading at once; the listener hears the outcome.
     */
    public SplashAd loadSplash(Context context, String adUnitId, int width, int height, int timeOut, SplashAdListener listener) {
        // Splash ads are never cached; each call makes a new one.
        return new SplashAdImpl(context, adUnitId, width, height, timeOut, listener);
    }

    public RewardVideoAd loadReward(Context context, String adUnitId, RewardVideoAdListener listener) {
        // A cached ad is returned as it is: adUnitId and listener go unused, so the caller gets no
        // load callbacks from this call.
        RewardVideoAd cached = RewardVideoAdCache.getInstance().getRewardVideoAd();
        if (RewardVideoAdCache.getInstance().isCache() && cached != null && cached.isReady()) {
            return cached;
        }
        return new RewardVideoAdImpl(context, adUnitId, listener);
    }

    public InterstitialFullAd loadInterstitialFull(Context context, String adUnitId, InterstitialFullAdListener listener) {
        // Same rule as loadReward: when the cached ad is returned, listener and adUnitId go
        // unused.
        InterstitialFullAd cached = InterstitialFullAdCache.getInstance().getInterstitialFullAd();
        if (InterstitialFullAdCache.getInstance().isCache() && cached != null && cached.isReady()) {
            return cached;
        }
        return new InterstitialFullAdImpl(context, adUnitId, listener);
    }

    /**
     * The full-screen video (AdType.FULL_SCREEN_VIDEO) unit.
     */
    public InterstitialFullAd fullVideo(Context context, String adUnitId, InterstitialFullAdListener listener) {
        // Same rule as loadReward, with the full-screen video cache.
        InterstitialFullAd cached = FullInterstitialFullAdCache.getInstance().getInterstitialFullAd();
        if (FullInterstitialFullAdCache.getInstance().isCache() && cached != null && cached.isReady()) {
            return cached;
        }
        return new FullInterstitialFullAdImpl(context, adUnitId, listener);
    }
}
