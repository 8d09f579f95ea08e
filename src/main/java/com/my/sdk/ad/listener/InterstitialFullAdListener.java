/*
 * Callbacks an interstitial or full-screen ad raises as it loads, caches, shows, is clicked,
 * skipped and closed.
 */
package com.my.sdk.ad.listener;

public interface InterstitialFullAdListener {
    void onLoadSucc();

    void onLoadFail();

    void onCache();

    void onShow();

    /**
     * A show failure left unoverridden is dropped, and this class raises no onClose in its place.
     */
    void onShowFail();

    void onClick();

    void onSkip();

    void onClose();
}
