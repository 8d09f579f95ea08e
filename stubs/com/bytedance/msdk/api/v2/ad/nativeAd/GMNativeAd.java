// Stand-in for GroMore mediation's GMNativeAd: a loaded native ad as the app sees it. The
// network's ad (GMCustomNativeAd) is this ad: it renders, gives its express view and reports
// through the listeners set here.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public abstract class GMNativeAd {
    protected GMAdEcpmInfo ecpmInfo;
    protected boolean shown;
    protected GMNativeExpressAdListener nativeAdListener;
    protected GMVideoListener videoListener;
    protected GMDislikeCallback dislikeCallback;

    public GMAdEcpmInfo getBestEcpm() {
        return ecpmInfo;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? ecpmInfo : null;
    }

    public boolean isReady() {
        return ecpmInfo != null && !shown;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        nativeAdListener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
        videoListener = listener;
    }

    /** Whether the network's ad has a "not interested" menu; the network's class overrides it. */
    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislikeCallback = callback;
    }

    /** Renders an express ad; the network's class does it and reports through callNativeRender... */
    public void render() {
    }

    /** The rendered express view; the network's class gives it. */
    public View getExpressView() {
        return null;
    }
}
