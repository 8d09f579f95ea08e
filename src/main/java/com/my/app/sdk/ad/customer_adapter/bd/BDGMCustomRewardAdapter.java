/*
 * Serves a mediation rewarded-video slot with a Baidu RewardVideoAd. load builds the ad with a
 * listener that turns Baidu play, click, close, skip, completion and reward events into mediation
 * callbacks, then starts loading. showAd and receiveBidResult work on the ad stored by load, so
 * load must run first. Under client bidding the load success carries the eCPM level as price, and
 * receiveBidResult hands the mediation win or loss back to Baidu.
 */
package com.my.app.sdk.ad.customer_adapter.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class BDGMCustomRewardAdapter extends GMCustomRewardAdapter {
    private static final String TAG = "BDGMCustomRewardAdapter";
    private Context mContext;
    /**
     * Set on each load; the listener, showAd and receiveBidResult all read it.
     */
    private RewardVideoAd mRewardVideoAd;

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        mContext = context;
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();

        // The listener goes in through the constructor, so it is attached before load is called
        // below.
        mRewardVideoAd = new RewardVideoAd(context, adnNetworkSlotId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                SDKLOG.log(TAG, "onAdShow");
                callRewardedAdShow();
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG, "onAdClick");
                callRewardClick();
            }

            @Override
            public void onAdClose(float playScale) {
                SDKLOG.log(TAG, "onAdClose");
                // The play scale Baidu reports on close is not passed on.
                callRewardedAdClosed();
            }

            @Override
            public void onAdFailed(String message) {
                SDKLOG.log(TAG, "onAdFailed message  " + message);
                // Baidu gives only a message here, so the error is built with code -1.
                callLoadFail(new GMCustomAdError(-1, message));
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Video download results are only logged and raise no mediation callback.
                SDKLOG.log(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                SDKLOG.log(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                SDKLOG.log(TAG, "playCompletion");
                // Playback completion is reported as the reward video having completed.
                callRewardVideoComplete();
            }

            @Override
            public void onAdLoaded() {
                SDKLOG.log(TAG, "onAdLoaded");
                // Bidding type 1 adds the logged eCPM price to the load success; other types
                // report success alone.
                if (isClientBidding()) {
                    String ecpm = mRewardVideoAd.getECPMLevel();
                    SDKLOG.log(TAG, "ecpmLevel: " + ecpm);
                    // A missing or empty eCPM level counts as zero; decimal text such as "12.5"
                    // is passed as it reads.
                    if (ecpm == null || "".equals(ecpm)) {
                        ecpm = "0";
                    }
                    callLoadSuccess(Double.valueOf(ecpm));
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                SDKLOG.log(TAG, "onAdSkip");
                // Skipping is reported with the play scale dropped.
                callRewardSkippedVideo();
            }

            @Override
            public void onRewardVerify(boolean verified) {
                SDKLOG.log(TAG, "onRewardVerify");
                // The reward item carries only the verified flag from Baidu; the amount is 0 and
                // the name and custom data are null.
                callRewardVerify(new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return verified;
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
        mRewardVideoAd.load();
    }


    @Override
    public void showAd(Activity activity) {
        // The activity argument is not used; the Baidu ad is shown through its own show call.
        mRewardVideoAd.show();
    }

    /**
     * 判断是否是客户端竞价
     */
    public boolean isClientBidding(){
        // A result of true is what lets onAdLoaded report the eCPM level as a price.
        return getBiddingType() == 1;
    }

    /**
     * 接收聚合sdk下发的竞价结果
     * @param win          是否竞价成功
     * @param winPrice     竞价成功后最终竞价报价
     * @param loseReason   竞价失败原因
     * @param extra        竞价信息
     */
    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
        // The base class gets the result first, before it is logged or sent to Baidu.
        super.receiveBidResult(win, winPrice, loseReason, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", win, winPrice,loseReason));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (win){
            // The win price is sent as decimal text, e.g. 350 becomes "350.0", and a loss reason
            // goes as integer text, e.g. 2 becomes "2".
            mRewardVideoAd.biddingSuccess(Double.valueOf(winPrice).toString());
        } else {
            mRewardVideoAd.biddingFail(String.valueOf(loseReason));
        }
    }
}
