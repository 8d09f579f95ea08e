/*
 * Stand-in for the Kuaishou interstitial ad (com.kwad.sdk.api.KsInterstitialAd). Showing plays the
 * normal run on the main looper: shown, then closed.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsAd {

    private AdInteractionListener listener;

    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        play(l::onAdShow, l::onAdClosed);
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClosed();
    }
}
