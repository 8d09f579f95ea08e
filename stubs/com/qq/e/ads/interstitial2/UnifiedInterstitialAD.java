/*
 * Stand-in for the GDT SDK's interstitial ad, half-screen (loadAD, show) and full-screen video
 * (loadFullScreenAD, showFullScreenAD). A load answers on the main looper with the ad (received,
 * rendered, video cached) or no fill; showing plays the run: opened, exposure, closed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private int bidECPM;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError(posId);
        GDTAdSdk.runOnMain(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        }, 0);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        if (!loaded) {
            GDTAdSdk.runOnMain(() -> listener.onNoAD(new AdError(4011, "ad not loaded or already shown")), 0);
            return;
        }
        loaded = false;
        // Closed follows at once here, while the real SDK reports it only when the user closes the
        // ad.
        GDTAdSdk.runOnMain(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        }, 0);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public int getECPM() {
        return GDTAdSdk.priceOf(posId);
    }

    public void setBidECPM(int price) {
        bidECPM = price;
    }
}
