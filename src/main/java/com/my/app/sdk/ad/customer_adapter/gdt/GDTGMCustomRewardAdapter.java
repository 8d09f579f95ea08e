/*
 * Wraps a GDT RewardVideoAD as a custom rewarded-video source. load builds the ad for the
 * configured slot and starts loading. Its listener turns load, cache, show, reward, click,
 * completion, close and error events into the base class's reward callbacks. showAd and
 * receiveBidResult work on the same ad object, so load must come first. In client bidding, load
 * success carries the ad's int eCPM, and a winning price is sent back truncated to an int.
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.common.utils.SDKLOG;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTGMCustomRewardAdapter extends GMCustomRewardAdapter {

    private static final String TAG = "GDTGMCustomRewardAdapter";

    /**
     * Set in load and used by the listener, showAd and receiveBidResult, so it is null until load
     * has run.
     */
    private RewardVideoAD mRewardVideoAD;
    private Context mContext;

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, final GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        // Unlike the interstitial adapters, the context goes in as it is, without a cast to
        // Activity.
        mRewardVideoAD = new RewardVideoAD(context, adnNetworkSlotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                SDKLOG.log(TAG, "onADLoad");
                if (isClientBidding()) {
                    // The int eCPM widens to a double, so 350 becomes 350.0.
                    int ecpm = mRewardVideoAD.getECPM();
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onVideoCached() {
                SDKLOG.log(TAG, "onVideoCached");
                // Caching is reported separately, after load success was sent from onADLoad.
                callAdVideoCache();
            }

            @Override
            public void onADShow() {
                SDKLOG.log(TAG, "onADShow");
                callRewardedAdShow();
            }

            // The show is reported once, at onADShow; exposure is only logged.
            @Override
            public void onADExpose() {
                SDKLOG.log(TAG, "onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                SDKLOG.log(TAG, "onReward");
                // Only the keys are logged; none of the map's values reach the reward item.
                if (map != null) {
                    for (String key : map.keySet()) {
                        SDKLOG.log(TAG, "key : " + key);
                    }
                }
                // The SDK calls onReward once the reward is earned, so the RewardItem reports
                // rewardVerify true; amount 0, and null name and custom data, whatever the map held.
                callRewardVerify(new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public float getAmount() {
                        return 0;
                    }

                    @Override
                    public String getRewardName() {
                        return null;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }
                });
            }

            @Override
            public void onADClick() {
                SDKLOG.log(TAG, "onADClick");
                callRewardClick();
            }

            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");
                // Completion is reported on its own, apart from the reward verification.
                callRewardVideoComplete();
            }

            @Override
            public void onADClose() {
                SDKLOG.log(TAG, "onADClose");
                callRewardedAdClosed();
            }

            // Every onError is reported through callLoadFail with the SDK's code and message,
            // whatever stage the error came from.
            @Override
            public void onError(AdError adError) {
                SDKLOG.log(TAG, String.format("onError code : %d, message : %s ", adError.getErrorCode(), adError.getErrorMsg()));
                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        });
        mRewardVideoAD.loadAD();
    }

    @Override
    public void showAd(Activity activity) {
        SDKLOG.log(TAG, "showAd");
        // Needs the ad built by load; called first, it dereferences null.
        mRewardVideoAD.showAD(activity);
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> extraOffer) {
        super.receiveBidResult(isWin, winPrice, loseReason, extraOffer);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, winPrice, loseReason));
        if(extraOffer != null){
            for (String key : extraOffer.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extraOffer.get(key).toString()));
            }
        }
        // Only a win reaches the SDK, and intValue drops the fraction, so 88.6 is sent as 88.
        if (isWin) {
            mRewardVideoAD.setBidECPM(Double.valueOf(winPrice).intValue());
        }
    }
}
