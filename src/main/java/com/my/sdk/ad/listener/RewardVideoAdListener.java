/*
 * Reward video callbacks from load and cache through show, completion, reward, skip and close; the
 * show failure is named showFail, without the on prefix.
 */
package com.my.sdk.ad.listener;

public interface RewardVideoAdListener {
    void onLoadSucc();

    void onLoadFail();

    void onCache();

    void onShow();

    void showFail();

    void onClick();

    void onVideoComplete();

    void onVideoError();

    void onReward();

    void onSkip();

    void onClose();
}
