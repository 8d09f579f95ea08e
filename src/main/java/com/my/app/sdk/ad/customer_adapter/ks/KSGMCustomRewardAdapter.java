/*
 * Loads and shows a KsAdSDK reward video for the aggregation layer's reward slot, turning the
 * SDK's playback and reward events into the layer's reward callbacks. load keeps the slot request
 * for its reward amount and name, parses the slot id as a long and requests the ad.
 * onRewardVideoResult and onRewardVideoAdLoad both store the first ad; the first reports load
 * success and the second reports the video cached. showAd must follow a successful load: it builds
 * one listener, installs it for play-again and for the main play, logs inner-ad events, and shows
 * the ad in portrait. Under client bidding the load reports the ad's eCPM, and a win passes the
 * price back.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.my.common.utils.SDKLOG;

import java.util.List;
import java.util.Map;

public class KSGMCustomRewardAdapter extends GMCustomRewardAdapter {

    private static final String TAG = "KSGMCustomRewardAdapter";

    private KsRewardVideoAd mKsRewardVideoAd;

    private Context mContext;

    /**
     * Slot request kept from load; the reward item built in onRewardVerify reads its amount and
     * name from it.
     */
    private GMAdSlotRewardVideo mRewardVideo;

    private String adnNetworkSlotId;

    /**
     * Long form of adnNetworkSlotId, used to build the KsScene for the request.
     */
    private long id;

    @Override
    public void load(Context context, GMAdSlotRewardVideo rewardVideo,
                     GMCustomServiceConfig serviceConfig) {
        SDKLOG.log(TAG,"KSGMCustomRewardAdapter");
        this.mContext = context;
        this.mRewardVideo = rewardVideo;
        adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        // Long.valueOf throws NumberFormatException for a non-numeric slot id, e.g. "12345" gives
        // 12345 while "abc" throws, so no request is sent and no load callback fires.
        id = Long.valueOf(adnNetworkSlotId);

        KsAdSDK.getLoadManager()
                .loadRewardVideoAd(
                        new KsScene.Builder(id).build(),
                        new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        SDKLOG.log(TAG,String.format("onError : code :%d message: %s",code,msg));
                        // The load failure carries the SDK code and message unchanged.
                        callLoadFail(new GMCustomAdError(code, msg));
                    }

                    // This callback reports load success and keeps the first ad, so showAd can
                    // run as soon as the success is reported. An empty list throws on get(0).
                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
                        SDKLOG.log(TAG,"onRewardVideoResult");
                        mKsRewardVideoAd = adList.get(0);
                        if (isClientBidding()){
                            // Only the first ad's eCPM is used.
                            int ec = mKsRewardVideoAd.getECPM();
                            SDKLOG.log(TAG,"ecpm : " + ec);
                            callLoadSuccess(ec);
                        }else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                        SDKLOG.log(TAG,"onRewardVideoAdLoad");
                        // The stored ad is replaced with this list's first ad, and the layer is
                        // told the video is cached.
                        mKsRewardVideoAd = adList.get(0);
                        callAdVideoCache();
                    }
                });
    }

    @Override
    public void showAd(Activity activity) {
        SDKLOG.log(TAG,"showAd");
        // This listener forwards the events to the aggregation layer, both for the show and for a
        // play-again.
        KsRewardVideoAd.RewardAdInteractionListener listener =
                new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SDKLOG.log(TAG,"onAdClicked");
                        callRewardClick();
                    }

                    @Override
                    public void onPageDismiss() {
                        SDKLOG.log(TAG,"onPageDismiss");
                        // Closing the ad page is reported as the rewarded ad being closed.
                        callRewardedAdClosed();
                    }

                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        SDKLOG.log(TAG,String.format("onVideoPlayError code : %d, extra: %d",what,extra));
                        // A playback error is forwarded without its what and extra codes, which
                        // are only logged.
                        callRewardVideoError();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SDKLOG.log(TAG,"onVideoPlayEnd");
                        // A natural end of play is reported as completion.
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        SDKLOG.log(TAG,"onVideoPlayEnd");
                        // Skipping to the end is reported as a skip rather than as a completion.
                        callRewardSkippedVideo();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        SDKLOG.log(TAG,"onVideoPlayStart");
                        // The layer treats the start of playback as the show event.
                        callRewardedAdShow();
                    }

                    @Override
                    public void onRewardVerify() {
                        SDKLOG.log(TAG,"onRewardVerify");
                        // The network verified the reward: the item carries the amount and name
                        // the slot asked for, and null custom data.
                        callRewardVerify(new RewardItem() {
                            @Override
                            public float getAmount() {
                                return mRewardVideo.getRewardAmount();
                            }

                            @Override
                            public String getRewardName() {
                                return mRewardVideo.getRewardName();
                            }

                            @Override
                            public boolean rewardVerify() {
                                // Always true, because this item is built only inside
                                // onRewardVerify.
                                return true;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                        // Step and extra-reward events are only logged; they reach no layer
                        // callback.
                        SDKLOG.log(TAG,"onRewardStepVerify");
                    }

                    @Override
                    public void onExtraRewardVerify(int extraRewardType) {
                        SDKLOG.log(TAG,"onExtraRewardVerify");
                    }
                };
        mKsRewardVideoAd.setRewardPlayAgainInteractionListener(listener);

        // Inner-ad clicks and shows are only logged; they are not forwarded to the layer.
        mKsRewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                SDKLOG.log(TAG,"onAdClicked");
            }

            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                SDKLOG.log(TAG,"onAdShow");
            }
        });

        // All listeners are installed before showRewardVideoAd, so no event of this show is lost.
        mKsRewardVideoAd.setRewardAdInteractionListener(listener);
        // showLandscape(false) keeps the reward video in portrait.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        mKsRewardVideoAd.showRewardVideoAd(activity,config);
    }

    public boolean isClientBidding(){
       // Bidding type 1 counts as client bidding; in that mode the load success reports the first
       // ad's eCPM.
       return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraData) {
        super.receiveBidResult(win, winnerPrice, loseReason, extraData);
        // On a win the price is truncated to an int, e.g. 15.6 becomes 15, and set on the stored
        // ad; the result is not logged here, and a loss sets nothing.
        if (win){
            mKsRewardVideoAd.setBidEcpm(Double.valueOf(winnerPrice).intValue());
        }
    }
}
