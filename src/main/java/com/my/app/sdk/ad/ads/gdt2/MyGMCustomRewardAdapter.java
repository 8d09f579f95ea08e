/*
 * Connects the ad network's reward video to the mediation layer's custom reward adapter. load
 * builds a RewardVideoAD with a listener and starts loading on the calling thread. The listener
 * turns each SDK event into the matching base-class call and, when EventTrackSdk is enabled,
 * tracks an event named "RewardVideoAD_" plus the callback name. The ECPM read when the ad loads
 * is kept in a field, so every later tracked event carries it, and under client bidding it is also
 * sent as the load price. showAd and receiveBidResult act on the ad object made by the most recent
 * load, so load must run before either of them.
 */
package com.my.app.sdk.ad.ads.gdt2;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class MyGMCustomRewardAdapter extends GMCustomRewardAdapter {

    private static final String TAG = "MyGMCustomRewardAdapter";
    private String AD_PLATFORM = "GDT";
    private String adUnitId;
    /**
     * Stays 0 until onADLoad assigns it, so events tracked before that carry an ecpm of 0.
     */
    private int ecpm;
    /**
     * Replaced on every load; showAd and a winning bid result use whichever ad object is current.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Builds the common tracking fields that every event in this adapter starts from; the unit id
     * is added only when it is set.
     */
    private Map<String, Object> getBaseEvent(String category) {
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("ad_platform", AD_PLATFORM);
        event.put("ecpm", ecpm);
        event.put("client_bidding", isClientBidding());
        if (!StringUtils.isNull(adUnitId)) {
            event.put("ad_unit_id", adUnitId);
        }
        return event;
    }

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        // Set before anything is tracked, so the "RewardVideoAD_loadAD" event below already
        // includes ad_unit_id.
        adUnitId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adUnitId:" + adUnitId);
        rewardVideoAD = new RewardVideoAD(context, adUnitId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                SDKLOG.log(TAG, "onADLoad");
                // The ECPM is stored even without client bidding, so tracked events always carry
                // the loaded value; only under client bidding does it also go to callLoadSuccess
                // as the price.
                ecpm = rewardVideoAD.getECPM();
                if (isClientBidding()) {
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onADLoad");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onVideoCached() {
                SDKLOG.log(TAG, "onVideoCached");
                callAdVideoCache();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onVideoCached");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADShow() {
                SDKLOG.log(TAG, "onADShow");
                callRewardedAdShow();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onADShow");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Exposure is only logged and tracked; no base-class callback is made for it.
            @Override
            public void onADExpose() {
                SDKLOG.log(TAG, "onADExpose");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onADExpose");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                SDKLOG.log(TAG, "onReward");
                // A null map is skipped. Otherwise only the keys are logged, never the values.
                if (map != null) {
                    for (String key : map.keySet()) {
                        SDKLOG.log(TAG, "key : " + key);
                    }
                }
                // The SDK's reward map is only logged. The item passed on reports the reward as
                // verified, with fixed values for the rest, nothing taken from that map.
                callRewardVerify(new RewardItem() {
                    @Override
                    public String getRewardName() {
                        return null;
                    }

                    @Override
                    public float getAmount() {
                        return 0;
                    }

                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }

                });
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onReward");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADClick() {
                SDKLOG.log(TAG, "onADClick");
                callRewardClick();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onADClick");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");
                callRewardVideoComplete();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onVideoComplete");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADClose() {
                SDKLOG.log(TAG, "onADClose");
                callRewardedAdClosed();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onADClose");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onError(AdError adError) {
                // Every SDK error is reported through callLoadFail, whatever stage it arrives at,
                // and the tracked event also records the code and message.
                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("RewardVideoAD_onError");
                    event.put("ad_error_code", adError.getErrorCode());
                    event.put("ad_error_message", adError.getErrorMsg());
                    EventTrackSdk.getInstance().track(event);
                }
            }
        });
        // Tracked before the request starts, so its ecpm comes from any earlier load, or is 0 on
        // the first one.
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event = getBaseEvent("RewardVideoAD_loadAD");
            EventTrackSdk.getInstance().track(event);
        }

        rewardVideoAD.loadAD();
    }

    @Override
    public void showAd(Activity activity) {
        // Shows the ad only if one exists and the SDK reports it as valid; otherwise this returns
        // with no callback.
        if (rewardVideoAD != null && rewardVideoAD.isValid()) {
            rewardVideoAD.showAD(activity);
        }
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> adm) {
        super.receiveBidResult(isWin, winPrice, loseReason, adm);
        // Only a win is passed on. The price is cut to an int before it reaches the SDK, so a
        // winPrice of 12.9 is sent as 12.
        if (isWin) {
            int ecpm = Double.valueOf(winPrice).intValue();
            rewardVideoAD.setBidECPM(ecpm);
        }
    }
}
