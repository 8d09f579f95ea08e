/*
 * Loads and shows an interstitial express ad from the TT ad SDK for the mediation layer. load asks
 * for one ad under the slot id from the service config and keeps the first ad the listener
 * returns. It forwards that ad's show, click and dismiss events to the base class's interstitial
 * callbacks, then reports success. showAd then displays the kept ad, so it depends on a prior
 * successful load.
 */
package com.my.app.sdk.ad.ads.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class MyGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {
    private TTNativeExpressAd ttNativeExpressAd;
    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig gmCustomServiceConfig) {
        String codeId = gmCustomServiceConfig.getADNNetworkSlotId();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setAdId(codeId)
                .build();
        // Load errors are passed on unchanged as a GMCustomAdError with the SDK's code and
        // message.
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first element is kept, matching the single ad requested by
                // setAdCount(1).
                ttNativeExpressAd = ads.get(0);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callInterstitialShow();
                    }

                    @Override
                    public void onAdClicked() {
                        callInterstitialAdClick();
                    }

                    @Override
                    public void onAdDismiss() {
                        callInterstitialClosed();
                    }
                });
                callLoadSuccess();
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Relies on the field set in the load callback, so it must follow a successful load.
        ttNativeExpressAd.showInteractionExpressAd(activity);
    }
}
