/*
 * Loads and shows a KsAdSDK full-screen video ad for the aggregation layer's full video slot. load
 * parses the slot id as a long, requests the ad, and turns the SDK's callbacks into load failure,
 * load success and video-cached calls, keeping the first returned ad in mKsFullScreenVideoAd.
 * showAd needs that ad to be set: it attaches a listener that forwards click, close, error, play
 * end, play start and skip, then shows the ad in portrait. Under client bidding the load success
 * carries the ad's eCPM, and a win in receiveBidResult passes the price back.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.my.common.utils.SDKLOG;

import java.util.List;
import java.util.Map;

public class KSGMCustomFullVideoAdapter extends GMCustomFullVideoAdapter {

    private static final String TAG = "KSGMCustomFullVideoAdap";

    private KsFullScreenVideoAd mKsFullScreenVideoAd;

    private Context mContext;

    /**
     * Slot id parsed from the service config; it must be a decimal number that fits in a long.
     */
    private long id;

    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo,
                     GMCustomServiceConfig serviceConfig) {
        this.mContext = context;
        // Long.valueOf throws NumberFormatException for a non-numeric id, e.g. "12345" parses to
        // 12345 while "abc" throws before any request is made.
        id = Long.valueOf(serviceConfig.getADNNetworkSlotId());

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(
                new KsScene.Builder(id).build(), new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        SDKLOG.log(TAG,String.format("onError :code  %d , message : %s",code ,msg));
                        // The load failure carries the SDK code and message unchanged.
                        callLoadFail(new GMCustomAdError(code, msg));
                    }

                    // Both result callbacks keep only the first ad: this one reports the load
                    // success, onFullScreenVideoAdLoad the cached video. An empty list throws on
                    // get(0).
                    @Override
                    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {
                        SDKLOG.log(TAG,"onFullScreenVideoResult");
                        mKsFullScreenVideoAd = adList.get(0);

                        // Bidding type 1 counts as client bidding; the success then reports the
                        // stored ad's own eCPM as its price.
                        if (isClientBidding()){
                            int ec = mKsFullScreenVideoAd.getECPM();
                            callLoadSuccess(ec);
                        }else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                        SDKLOG.log(TAG,"onFullScreenVideoAdLoad");
                        mKsFullScreenVideoAd = adList.get(0);
                        // The stored ad is replaced with this list's first ad, and the layer is
                        // told the video is cached and ready to play.
                        callAdVideoCache();
                    }
                });
    }

    @Override
    public void showAd(Activity activity) {
        // The listener is attached just before the ad is shown, so every event of this show is
        // forwarded to the layer.
        mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG,"onAdClicked");
                callFullVideoAdClick();
            }

            @Override
            public void onPageDismiss() {
                SDKLOG.log(TAG,"onAdClicked");
                callFullVideoAdClosed();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                SDKLOG.log(TAG,String.format("onVideoPlayError code:%d , extra:%d",what,extra));
                callFullVideoError();
            }

            @Override
            public void onVideoPlayEnd() {
                SDKLOG.log(TAG,"onVideoPlayEnd");
                callFullVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                SDKLOG.log(TAG,"onVideoPlayStart");
                // The layer treats the start of playback as the show event.
                callFullVideoAdShow();
            }

            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG,"onSkippedVideo");
                callFullVideoSkippedVideo();
            }
        });
        // showLandscape(false) keeps the video in portrait.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        mKsFullScreenVideoAd.showFullScreenVideoAd(activity, config);
    }

    public boolean isClientBidding(){
       return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraData) {
        super.receiveBidResult(win, winnerPrice, loseReason, extraData);

        SDKLOG.log(TAG,String.format("是否成功:%b,价格:%f,失败原因:%d",win,winnerPrice,loseReason));

        // A null extraData is skipped, and its entries are only logged.
        if (extraData!=null){
            for (String key:extraData.keySet()){
                SDKLOG.log(TAG,String.format("key : %s, value : %s",key,extraData.get(key).toString()));
            }
        }

        if (win){
            // The winning price is truncated to an int, e.g. 8.75 becomes 8, and set on the stored
            // ad; a loss leaves the ad untouched.
            mKsFullScreenVideoAd.setBidEcpm(Double.valueOf(winnerPrice).intValue());
        }
    }
}
