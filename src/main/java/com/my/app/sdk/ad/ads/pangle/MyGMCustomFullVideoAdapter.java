/*
 * Loads and shows one full-screen video ad from the TT ad SDK for the mediation layer. load
 * requests a single ad for the slot id from the service config and stores the loaded ad in a
 * field. It wires the ad's show, complete and close events to the base class callbacks, then
 * reports success. showAd later plays that stored ad, so load must succeed first.
 */
package com.my.app.sdk.ad.ads.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class MyGMCustomFullVideoAdapter extends GMCustomFullVideoAdapter {
    /**
     * Set only in the load callback. It is null until an ad has loaded, and each later successful
     * load replaces it.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        String codeId = gmCustomServiceConfig.getADNNetworkSlotId();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setAdId(codeId)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The callback parameter shadows the field, so the outer instance is named to
                // store the ad.
                MyGMCustomFullVideoAdapter.this.ttFullScreenVideoAd = ttFullScreenVideoAd;
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callFullVideoAdShow();
                    }

                    @Override
                    public void onVideoComplete() {
                        callFullVideoComplete();
                    }

                    @Override
                    public void onAdClose() {
                        callFullVideoAdClosed();
                    }
                });
                // Success is reported as soon as the ad object arrives, without waiting for either
                // cache callback below.
                callLoadSuccess();
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Throws a NullPointerException if called before a load has succeeded, because the field
        // is still null.
        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
