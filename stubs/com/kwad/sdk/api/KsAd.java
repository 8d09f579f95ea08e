/*
 * Stand-in part of the Kuaishou ad SDK: what every loaded ad has, its slot, its price and the
 * price it won at, and the main-looper steps that play it.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

abstract class KsAd {

    final long posId;
    private final int ecpm;
    int bidEcpm;

    KsAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    /** Runs each step as its own message on the main looper, in order. */
    static void play(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }
}
