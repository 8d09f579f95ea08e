// Stand-in for GroMore mediation's GMCustomNativeAd: one native ad of a network; what it reports
// (render, show, click) reaches the app's GMNativeExpressAdListener on the main thread.
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;

public abstract class GMCustomNativeAd extends GMNativeAd {
    private double biddingPrice;

    void attach(GMAdEcpmInfo info) {
        ecpmInfo = info;
    }

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public void callNativeRenderSuccess(float width, float height) {
        GMBaseAd.post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onRenderSuccess(width, height);
            }
        });
    }

    public void callNativeRenderFail(View view, String message, int code) {
        GMBaseAd.post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onRenderFail(view, message, code);
            }
        });
    }

    public void callNativeAdShow() {
        shown = true;
        GMBaseAd.post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onAdShow();
            }
        });
    }

    public void callNativeAdClick() {
        GMBaseAd.post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onAdClick();
            }
        });
    }

    /** Frees the network's ad; the network's class overrides it. */
    public void onDestroy() {
    }
}
