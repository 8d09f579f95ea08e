// Stand-in for GroMore mediation's GMCustomInterstitialAdapter: a network's interstitial, which
// serves interstitial-full units; its call... reports reach the app's GMInterstitialFullAdListener.
package com.bytedance.msdk.api.v2.ad.custom.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public abstract class GMCustomInterstitialAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotInterstitial adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public void callInterstitialShow() {
        relay("show", null);
    }

    public void callInterstitialAdClick() {
        relay("click", null);
    }

    public void callInterstitialAdLeftApplication() {
        relay("left", null);
    }

    public void callInterstitialClosed() {
        relay("close", null);
    }
}
