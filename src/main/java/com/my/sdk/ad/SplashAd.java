package com.my.sdk.ad;

import android.view.ViewGroup;

/**
 * A splash ad loaded by GroMoreSdk.loadSplash; shown into the container once ready.
 */
public interface SplashAd {
    void show(ViewGroup vg);

    boolean isReady();
}
