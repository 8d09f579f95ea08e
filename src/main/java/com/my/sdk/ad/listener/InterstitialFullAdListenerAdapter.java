/*
 * Every one of the eight callbacks is an empty body, so a subclass that overrides only onClose,
 * say, silently ignores every other event, including load and show failures.
 */
package com.my.sdk.ad.listener;

/**
 * InterstitialFullAdListener with empty defaults, so callers override only what they need.
 */
public class InterstitialFullAdListenerAdapter implements InterstitialFullAdListener {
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
    public void onShowFail() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onClose() {
    }
}
