/*
 * Handles splash load results for a SplashAdImpl owner, using the same steps as the inline
 * callback in SplashAdImpl.loadAd, and reads and writes the owner's package-private fields. On
 * success it copies the best-ecpm details into the owner, so getBaseEvent includes them in
 * ad_load_succ. On failure and on timeout it adds the error or timeout fields to the base event.
 * In every case it notifies the owner's listener before tracking.
 */
package com.my.app.sdk.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.utils.SDKLOG;

import java.util.Map;

class SplashAdLoadCallback implements GMSplashAdLoadCallback {
    /**
     * The owner's gmSplashAd must already exist when onSplashAdLoadSuccess runs, because
     * getBestEcpm is called on it without a null test.
     */
    final SplashAdImpl owner;

    SplashAdLoadCallback(SplashAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        SDKLOG.log("SplashAdImpl","onSplashAdLoadFail:"+adError.toString());
        if(owner.listener!=null)
            owner.listener.onLoadFail();

        if (EventTrackSdk.getInstance().isEnabled()) {
            // Error code and message are added to a fresh base map, so the owner's other events
            // never carry them.
            Map<String, Object> event_post_params = owner.getBaseEvent("ad_load_fail");
            event_post_params.put("ad_error_code",adError.code);
            event_post_params.put("ad_error_message",adError.message);
            EventTrackSdk.getInstance().track(event_post_params);
        }
    }

    @Override
    public void onSplashAdLoadSuccess() {
        SDKLOG.log("SplashAdImpl","onSplashAdLoadSuccess");

        GMAdEcpmInfo bestEcpm = owner.gmSplashAd.getBestEcpm();
        // When getBestEcpm returns null, the owner keeps whatever bidding values it already held.
        if(null!=bestEcpm){
            owner.preEcpm=bestEcpm.getPreEcpm();
            owner.adNetworkRitId=bestEcpm.getAdNetworkRitId();
            owner.adNetworkPlatformName=bestEcpm.getAdNetworkPlatformName();
        }

        if(owner.listener!=null)
            owner.listener.onLoadSucc();

        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event_post_params = owner.getBaseEvent("ad_load_succ");
            EventTrackSdk.getInstance().track(event_post_params);
        }
    }

    @Override
    public void onAdLoadTimeout() {
        SDKLOG.log("SplashAdImpl","onAdLoadTimeout");
        if(owner.listener!=null)
            owner.listener.onTimeout();

        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event_post_params = owner.getBaseEvent("ad_load_timeout");
            // Reports the owner's constructor timeout unchanged.
            event_post_params.put("time_out",owner.timeOut);
            EventTrackSdk.getInstance().track(event_post_params);
        }
    }
}
