// Stand-in for GroMore mediation's GMCustomSplashAdapter: a network's splash, loaded and shown by
// the mediation; its call... reports reach the app's GMSplashAdListener.
package com.bytedance.msdk.api.v2.ad.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public abstract class GMCustomSplashAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotSplash adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() {
        relay("show", null);
    }

    public void callSplashAdClicked() {
        relay("click", null);
    }

    public void callSplashAdSkip() {
        relay("skip", null);
    }

    public void callSplashAdDismiss() {
        relay("close", null);
    }
}
