// Stand-in for GroMore mediation's GMCustomFullVideoAdapter: a network's full-screen video, which
// serves interstitial-full units; its call... reports reach the app's GMInterstitialFullAdListener.
package com.bytedance.msdk.api.v2.ad.custom.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public abstract class GMCustomFullVideoAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotFullVideo adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public void callFullVideoAdShow() {
        relay("show", null);
    }

    public void callFullVideoAdClick() {
        relay("click", null);
    }

    public void callFullVideoComplete() {
        relay("complete", null);
    }

    public void callFullVideoError() {
        relay("error", null);
    }

    public void callFullVideoSkippedVideo() {
        relay("skip", null);
    }

    public void callFullVideoAdClosed() {
        relay("close", null);
    }
}
