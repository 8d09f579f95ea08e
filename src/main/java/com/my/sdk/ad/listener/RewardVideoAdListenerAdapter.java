/*
 * All eleven callbacks do nothing, so a caller extends this class and overrides only the events it
 * handles, e.g. onReward and onClose.
 */
package com.my.sdk.ad.listener;

/**
 * RewardVideoAdListener with empty defaults, so callers override only what they need.
 */
public class RewardVideoAdListenerAdapter implements RewardVideoAdListener {
    @Override
    public void onLoadSucc() {
    }

    @Override
    public void onLoadFail() {
    }

    @Override
    public void onCache() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void showFail() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }

    /**
     * Left empty, a granted reward goes unnoticed; a subclass that pays out rewards must override
     * this.
     */
    @Override
    public void onReward() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onClose() {
    }
}
