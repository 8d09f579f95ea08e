package com.my.sdk.ad;

import android.content.Context;

import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.Map;

/**
 * An interstitial or full-screen video ad loaded by GroMoreSdk or kept by its cache.
 */
public interface InterstitialFullAd {
    /**
     * The ecpm of the loaded or shown ad, "0" when none is known.
     */
    String getEcpm();

    void setExtendedParameter(Map<String, Object> extendedParameter);

    void setListener(InterstitialFullAdListener listener);

    /**
     * The tests treat a cached ad as usable only when isCache and this are both true.
     */
    boolean isReady();

    void show(Context context);
}
