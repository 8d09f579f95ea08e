/*
 * Stand-in for the Baidu ad SDK's rewarded video ad. A load answers with loaded and the video
 * downloaded, or failed on no fill; show plays the run: shown, video complete, reward verified,
 * closed.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends BdAd {

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(adPlaceId);
        this.listener = listener;
    }

    public void load() {
        request(() -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    public void show() {
        play(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener extends FullScreenVideoAd.FullScreenVideoAdListener {
        void onRewardVerify(boolean verified);
    }
}
