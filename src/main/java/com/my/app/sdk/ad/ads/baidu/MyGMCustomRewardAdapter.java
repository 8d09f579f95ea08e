/*
 * Bridges the mediation layer's custom reward video slot to a Baidu RewardVideoAd. load creates
 * the ad in a field, and its listener maps Baidu's events to the mediation callbacks: shown,
 * clicked, closed, skipped, reward verified, and a load result that carries an eCPM when client
 * bidding is on. showAd plays the ad only if it is already loaded and ready. receiveBidResult runs
 * after load and tells the same Baidu ad whether it won the auction.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.util.Map;

public class MyGMCustomRewardAdapter extends GMCustomRewardAdapter {
    /**
     * Tag used for every SDKLOG line in this class.
     */
    private final static String TAG = "MyGMCustomRewardAdapter";
    /**
     * Set in load and read later by showAd and receiveBidResult, so those two rely on load having
     * run first.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG,"adnNetworkSlotId : "+adnNetworkSlotId);
        // The ad object is created and then loaded; callbacks fire against the instance stored in
        // the field.
        rewardVideoAd = new RewardVideoAd(context, adnNetworkSlotId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                SDKLOG.log(TAG,"onAdShow");
                callRewardedAdShow();
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG,"onAdClick");
                callRewardClick();
            }

            @Override
            public void onAdClose(float playScale) {
                SDKLOG.log(TAG,"onAdClose");
                callRewardedAdClosed();
            }

            @Override
            public void onAdFailed(String message) {
                SDKLOG.log(TAG,"onAdFailed");
                // Baidu's failure callback carries only a message, so the code -1 is used for
                // every error from this path.
                callLoadFail(new GMCustomAdError(-1,message));
            }

            @Override
            public void onVideoDownloadSuccess() {
                SDKLOG.log(TAG,"onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                SDKLOG.log(TAG,"onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                SDKLOG.log(TAG,"playCompletion");
            }

            @Override
            public void onAdLoaded() {
                SDKLOG.log(TAG,"onAdLoaded");
                // The eCPM level is read from the field, which load has already assigned by the
                // time this callback fires.
                String ecpm = rewardVideoAd.getECPMLevel();
                if (StringUtils.isNull(ecpm)) {
                    // A null or empty eCPM level becomes "0" so Double.valueOf does not throw; a
                    // decimal value such as "12.5" is passed as it reads.
                    ecpm="0";
                }
                // Under client bidding the price goes with the success so the mediation layer can
                // rank it, for example "8" becomes 8.0; otherwise only the fill is reported.
                if (isClientBidding()) {
                    callLoadSuccess(Double.valueOf(ecpm));
                }else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                SDKLOG.log(TAG,"onAdSkip");
                callRewardSkippedVideo();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                SDKLOG.log(TAG,"onRewardVerify");
                // Only the verify flag comes from Baidu; amount is 0, and name and custom data are
                // null.
                callRewardVerify(new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return rewardVerify;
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
        });
        rewardVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        // If the ad is missing or not ready, the call does nothing and no show callback follows.
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            rewardVideoAd.show();
        }
    }

    public boolean isClientBidding() {
        // Bidding type 1 is treated as client bidding; any other value takes the plain success
        // path.
        return getBiddingType() == 1;
    }

    /**
     * 将竞价结果上报给百度广告
     */
    @Override
    public void receiveBidResult(boolean success, double ecpm, int biddingResult, Map<String, Object> extra) {
        // The base class is told first, before the result is logged and reported to Baidu.
        super.receiveBidResult(success,ecpm,biddingResult,extra);
        SDKLOG.log(TAG,String.format("是否成功:%b 价格:%f 失败原因:%d",success,ecpm,biddingResult));

        if (extra!=null){
            for (String key:extra.keySet()){
                // Each extra entry is logged as its key and its value's toString.
                SDKLOG.log(TAG,String.format("key : %s, value : %s",key,extra.get(key).toString()));
            }
        }

        if (success) {
            // The winning price is sent as a decimal string, for example 15.0 becomes "15.0" and
            // 7.25 becomes "7.25".
            rewardVideoAd.biddingSuccess(Double.valueOf(ecpm).toString());
        }else {
            // On a loss, the mediation result code is sent as its decimal text, for example 2
            // becomes "2".
            rewardVideoAd.biddingFail(String.valueOf(biddingResult));
        }
    }
}
