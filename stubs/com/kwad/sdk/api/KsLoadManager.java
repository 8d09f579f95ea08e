/*
 * Stand-in for the Kuaishou ad SDK's loader (com.kwad.sdk.api.KsLoadManager). Each load answers on
 * the main looper with one ad for the slot, priced at what the mediation config gives the slot, or
 * with an error when the SDK has no app id or when the run asks for no fill (system property
 * "ks.nofill" set to true).
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Unlike the Kuaishou SDK, which gets its ads and their eCPM from its servers, each load here
 * builds exactly one ad itself. The ad's price comes from the local mediation properties, which
 * are read again on every load, and it is 0 when no slot entry matches or the file cannot be read.
 */
public class KsLoadManager {

    static final int ERROR_NOT_INIT = 40001;
    static final int ERROR_NO_FILL = 40003;

    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(listener::onError,
                () -> listener.onRequestResult(1),
                () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId, priceOf(scene.posId))));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(scene.posId, priceOf(scene.posId)));
        answer(listener::onError, () -> listener.onRewardVideoResult(ads), () -> listener.onRewardVideoAdLoad(ads));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd(scene.posId, priceOf(scene.posId)));
        answer(listener::onError, () -> listener.onFullScreenVideoResult(ads), () -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        List<KsInterstitialAd> ads = Collections.singletonList(new KsInterstitialAd(scene.posId, priceOf(scene.posId)));
        answer(listener::onError, () -> listener.onRequestResult(ads.size()), () -> listener.onInterstitialAdLoad(ads));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        List<KsNativeAd> ads = Collections.singletonList(new KsNativeAd(scene.posId, priceOf(scene.posId)));
        answer(listener::onError, () -> listener.onNativeAdLoad(ads));
    }

    /**
     * The ad's price: the one the mediation config that GroMore reads (the file named by
     * "gromore.config", else gromore_mediation.properties on the classpath) gives the slot; 0 when
     * it gives none.
     */
    static int priceOf(long posId) {
        Properties config = new Properties();
        String file = System.getProperty(GMMediationAdSdk.CONFIG_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file)
                : KsLoadManager.class.getClassLoader().getResourceAsStream("gromore_mediation.properties")) {
            if (in != null) {
                config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return 0;
        }
        for (String name : config.stringPropertyNames()) {
            if (name.endsWith(".slot_id") && config.getProperty(name).trim().equals(String.valueOf(posId))) {
                String price = config.getProperty(name.substring(0, name.length() - "slot_id".length()) + "price");
                if (price != null) {
                    return (int) Double.parseDouble(price.trim());
                }
            }
        }
        return 0;
    }

    private interface ErrorCallback {
        void onError(int code, String msg);
    }

    private static void answer(ErrorCallback error, Runnable... results) {
        if (!KsAdSDK.isInitialized()) {
            new Handler(Looper.getMainLooper()).post(() -> error.onError(ERROR_NOT_INIT, "sdk not initialized"));
        } else if (Boolean.getBoolean("ks.nofill")) {
            new Handler(Looper.getMainLooper()).post(() -> error.onError(ERROR_NO_FILL, "no ad"));
        } else {
            KsAd.play(results);
        }
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }
}
