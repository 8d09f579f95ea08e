/*
 * Loads and shows a KsAdSDK rewarded video for the mediation layer. load stores the slot, parses
 * its slot id and requests reward videos. The first result is kept in ksRewardVideoAd and reported
 * as loaded, with its eCPM when client bidding is on; a later callback reports it as cached.
 * showAd maps the ad's play, click, skip, close and reward events to mediation callbacks, and the
 * reward item reads its amount and name from the stored slot. showAd and receiveBidResult need a
 * load that returned an ad.
 */
package com.my.app.sdk.ad.ads.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.my.common.utils.SDKLOG;

import java.util.List;
import java.util.Map;

public class MyGMCustomRewardAdapter extends GMCustomRewardAdapter {
    private final static String TAG = "MyGMCustomRewardAdapter";
    private KsRewardVideoAd ksRewardVideoAd;
    /**
     * Kept from load so that the reward item built in showAd can return this slot's amount and
     * name. Each new load replaces it.
     */
    private GMAdSlotRewardVideo gmAdSlotRewardVideo;

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        // The slot is stored before the slot id check, so even a load that fails for lack of an id
        // replaces the saved slot.
        this.gmAdSlotRewardVideo = gmAdSlotRewardVideo;
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // A null slot id fails the load at once.
        if (adnNetworkSlotId == null) {
            callLoadFail(new GMCustomAdError(0, "no slot id"));
            return;
        }
        // The slot id is parsed as a decimal long, so "321" becomes 321L. Text that is not a
        // number throws NumberFormatException out of load.
        long posid = Long.valueOf(adnNetworkSlotId);
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(posid).build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLOG.log(TAG, String.format("onError  code:%d , message:%s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                // A null or empty list reports neither success nor failure.
                if (list != null && list.size() > 0) {
                    ksRewardVideoAd = list.get(0);
                    // The eCPM is read on every result but is passed on only under client bidding.
                    int eCPM = ksRewardVideoAd.getECPM();
                    if (isClientBidding()) {//参与PK比价的四方adapter需要回传ecpm
                        callLoadSuccess(eCPM);
                    } else {
                        callLoadSuccess();
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // The video is cached; the load success was reported from onRewardVideoResult.
                if (list != null && list.size() > 0) {
                    ksRewardVideoAd = list.get(0);
                    callAdVideoCache();
                }
            }
        });

    }

    @Override
    public void showAd(Activity activity) {
        // The listener forwards the play, reward and close events to the mediation layer.
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG, "onAdClicked");
                callRewardClick();
            }

            @Override
            public void onPageDismiss() {
                SDKLOG.log(TAG, "onPageDismiss");
                callRewardedAdClosed();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                // Both network codes are logged, but only a generic video error goes to the
                // mediation layer.
                SDKLOG.log(TAG, String.format("onVideoPlayError code:%d , extra:%d", what, extra));
                callRewardVideoError();
            }

            @Override
            public void onVideoPlayEnd() {
                SDKLOG.log(TAG, "onVideoPlayEnd");
                callRewardVideoComplete();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                SDKLOG.log(TAG, "onVideoSkipToEnd");
                callRewardSkippedVideo();
            }

            @Override
            public void onVideoPlayStart() {
                SDKLOG.log(TAG, "onVideoPlayStart");
                callRewardedAdShow();
            }

            @Override
            public void onRewardVerify() {
                SDKLOG.log(TAG, "onRewardVerify");
                // The network verified the reward: the item carries the amount and name the slot
                // asked for.
                callRewardVerify(new RewardItem() {
                    @Override
                    public float getAmount() {
                        // Amount and name are read from the stored slot each time these methods
                        // are called, not copied when the reward is verified.
                        return gmAdSlotRewardVideo.getRewardAmount();
                    }

                    @Override
                    public String getRewardName() {
                        return gmAdSlotRewardVideo.getRewardName();
                    }

                    @Override
                    public boolean rewardVerify() {
                        // This item is built only inside onRewardVerify, so it always reports a
                        // verified reward.
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        // No custom data is attached, so callers get null.
                        return null;
                    }
                });
            }

            // Step rewards and extra rewards are received here but are not passed on to the
            // mediation layer.
            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
            }
        });
        // showLandscape(false) asks for portrait playback.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        ksRewardVideoAd.showRewardVideoAd(activity, config);
    }

    public boolean isClientBidding() {
        // Client bidding is on only when the mediation bidding type is 1.
        return getBiddingType() == 1;
    }

    /**
     * 回传客户端竞价结果，胜出时把价格设为快手广告的竞价 ecpm
     */
    @Override
    public void receiveBidResult(boolean isWin, double maxPrice, int winnerAdNetworkId, Map<String, Object> extra) {
        // Unlike the other adapters, the extra map is not logged here.
        super.receiveBidResult(isWin, maxPrice, winnerAdNetworkId, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, maxPrice, winnerAdNetworkId));
        if (isWin) {
            // The int cast drops the fraction, so a maxPrice of 99.99 sets a bid eCPM of 99.
            ksRewardVideoAd.setBidEcpm((int) maxPrice);
        }
    }
}
