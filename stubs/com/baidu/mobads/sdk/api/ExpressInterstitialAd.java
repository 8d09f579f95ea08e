/*
 * Stand-in for the Baidu ad SDK's express interstitial ad. A load answers with loaded and cached,
 * or no ad on no fill; show reports exposed, then closed.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends BdAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Both listeners are dropped here and never called; the Baidu SDK calls them.
     */
    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(InterstitialAdDislikeListener listener) {
    }

    public void load() {
        request(() -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onNoAd(3040001, "no fill"));
    }

    public void show(Activity activity) {
        play(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }

    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPrivacyClose();

        void onADPermissionShow();

        void onADPermissionClose();
    }

    public interface InterstitialAdDislikeListener {
        void interstitialAdDislikeClick();
    }
}
