// Stand-in for GroMore mediation's GMInterstitialFullAd: loads the unit's ad through the custom
// interstitial or full-video adapter the mediation config names (see GMBaseAd), shows it and
// relays the adapter's reports to the GMInterstitialFullAdListener.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;
    private GMInterstitialFullAdLoadCallback callback;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        this.callback = callback;
        loadAdapter(adSlot, (adapter, serviceConfig) -> {
            if (adapter instanceof GMCustomInterstitialAdapter) {
                ((GMCustomInterstitialAdapter) adapter).load(context, new GMAdSlotInterstitial(adSlot), serviceConfig);
            } else if (adapter instanceof GMCustomFullVideoAdapter) {
                ((GMCustomFullVideoAdapter) adapter).load(context, new GMAdSlotFullVideo(adSlot), serviceConfig);
            } else {
                return false;
            }
            return true;
        });
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            relay("show_fail", new AdError(ERROR_NO_FILL, "no interstitial-full ad ready"));
        } else if (adapter instanceof GMCustomInterstitialAdapter) {
            ((GMCustomInterstitialAdapter) adapter).showAd(activity);
        } else {
            ((GMCustomFullVideoAdapter) adapter).showAd(activity);
        }
    }

    @Override
    protected void onLoaded(Object result) {
        callback.onInterstitialFullAdLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        callback.onInterstitialFullLoadFail(error);
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if ("cached".equals(event)) {
            callback.onInterstitialFullCached();
            return;
        }
        if (listener == null) {
            return;
        }
        switch (event) {
            case "show": listener.onInterstitialFullShow(); break;
            case "show_fail": listener.onInterstitialFullShowFail((AdError) arg); break;
            case "click": listener.onInterstitialFullClick(); break;
            case "complete": listener.onVideoComplete(); break;
            case "error": listener.onVideoError(); break;
            case "skip": listener.onSkippedVideo(); break;
            case "left": listener.onAdLeftApplication(); break;
            case "close": listener.onInterstitialFullClosed(); break;
            default: break;
        }
    }
}
