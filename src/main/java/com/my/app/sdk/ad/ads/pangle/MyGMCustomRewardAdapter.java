/*
 * Loads and shows a rewarded video ad from the TT ad SDK for the mediation layer. load requests
 * one ad for the slot id from the service config. When the ad arrives, it is stored, and its show,
 * completion, reward and close events are bridged to the base class's rewarded callbacks before
 * success is reported. showAd plays the stored ad, so it needs a prior successful load. The two
 * cache callbacks do nothing.
 */
package com.my.app.sdk.ad.ads.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

public class MyGMCustomRewardAdapter extends GMCustomRewardAdapter {
    /**
     * Written only when a load succeeds and read by showAd. Each new load replaces it.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        String codeId = gmCustomServiceConfig.getADNNetworkSlotId();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setAdId(codeId)
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The parameter has the same name as the field, so the qualified outer reference
                // is what makes the assignment reach the field.
                MyGMCustomRewardAdapter.this.ttRewardVideoAd = ttRewardVideoAd;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callRewardedAdShow();
                    }

                    @Override
                    public void onVideoComplete() {
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        // The SDK's verification result is wrapped in a RewardItem built here.
                        // Only rewardVerify carries real data, passing the flag through. The
                        // amount is 0 and the name and custom data are null, so callers reading
                        // those get no reward details.
                        callRewardVerify(new RewardItem() {
                            @Override
                            public float getAmount() {
                                return 0;
                            }

                            @Override
                            public String getRewardName() {
                                return null;
                            }

                            @Override
                            public boolean rewardVerify() {
                                return rewardVerify;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        callRewardedAdClosed();
                    }
                });
                // Reported when the ad object is delivered. The cached callbacks below add no
                // further signal.
                callLoadSuccess();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        ttRewardVideoAd.showRewardVideoAd(activity);
    }
}
