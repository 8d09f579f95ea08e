/*
 * Stand-in for the Kuaishou full-screen video ad (com.kwad.sdk.api.KsFullScreenVideoAd). Showing
 * plays the normal run on the main looper: play start, play end, page dismissed; a shown ad is no
 * longer enabled.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsAd {

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        play(l::onVideoPlayStart, l::onVideoPlayEnd, l::onPageDismiss);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
