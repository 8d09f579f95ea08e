/*
 * Stand-in for the Kuaishou reward video ad (com.kwad.sdk.api.KsRewardVideoAd). Showing plays the
 * normal run on the main looper: play start, play end, reward, page dismissed. The play-again and
 * inner-ad listeners are kept, but the stand-in plays no second video and no inner ad.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsAd {

    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;
    private KsInnerAd.KsInnerAdInteractionListener innerAdListener;

    KsRewardVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        this.playAgainListener = listener;
    }

    public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener) {
        this.innerAdListener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        play(l::onVideoPlayStart, l::onVideoPlayEnd, l::onRewardVerify, l::onPageDismiss);
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
