/*
 * Stand-in for the Pangle ad SDK's loader TTAdNative (com.bytedance.sdk.openadsdk), which is not
 * served here. Each load answers on the main looper: an error before a successful TTAdSdk.init or
 * without a code id, no fill (20001) while the system property "pangle.nofill" is "true", else
 * the ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Pangle SDK, which requests ads over the network, every load here builds its ads
 * locally from the slot alone, so the only errors are the three checked in answer, and a reward or
 * full-screen load reports cached straight after the load without downloading any video.
 */
public class TTAdNative {
    public static final String NO_FILL_PROPERTY = "pangle.nofill";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    /** Answers with the error, or runs fill, on the main looper. */
    private void answer(AdSlot slot, ErrorListener listener, Runnable fill) {
        handler.post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(4000, "sdk not initialized");
            } else if (slot == null || slot.getAdId() == null || slot.getAdId().isEmpty()) {
                listener.onError(40006, "code id is empty");
            } else if (Boolean.getBoolean(NO_FILL_PROPERTY)) {
                listener.onError(20001, "no fill");
            } else {
                fill.run();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(slot.getAdId()));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.getAdId())));
    }
}
