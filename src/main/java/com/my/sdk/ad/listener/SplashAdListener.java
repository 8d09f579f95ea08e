/*
 * Splash ad callbacks, including a timeout; the close callback is spelled onCLose.
 */
package com.my.sdk.ad.listener;

public interface SplashAdListener {
    void onLoadSucc();

    void onLoadFail();

    void onTimeout();

    void onShow();

    void onShowFail();

    void onClick();

    void onSkip();

    void onCLose();
}
