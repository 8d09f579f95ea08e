/*
 * Loads and shows a KsAdSDK interstitial ad for the aggregation layer's interstitial slot. load
 * parses the slot id as a long and requests the ad. onInterstitialAdLoad keeps the first ad and
 * reports load success, adding the ad's eCPM under client bidding, while onError reports failure
 * and onRequestResult only logs the count. showAd then uses the stored ad: it attaches a listener
 * that forwards show, click and close, and displays it in portrait. A win in receiveBidResult
 * passes the winning price back to the stored ad.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.my.common.utils.SDKLOG;

import java.util.List;
import java.util.Map;

public class KSGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {

    private static final String TAG = "KSGMCustomInterstitialA";

    /**
     * Set by the load callback; showAd and receiveBidResult both use it, so they need a successful
     * load first.
     */
    private KsInterstitialAd mKsInterstitialAd;

    private  Context mContext;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial,
                     GMCustomServiceConfig serviceConfig) {
        this.mContext = context;

        // The slot id must parse as a decimal long, or Long.valueOf throws NumberFormatException
        // before the request is made.
        long id = Long.valueOf(serviceConfig.getADNNetworkSlotId());

        KsAdSDK.getLoadManager().loadInterstitialAd(new KsScene.Builder(id).build(),
                new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        SDKLOG.log(TAG,String.format("onError  : code : %d , message : %s",code,msg));
                        // The load failure carries the SDK code and message unchanged.
                        callLoadFail(new GMCustomAdError(code, msg));
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                        SDKLOG.log(TAG,"onRequestResult : "+adNumber);
                    }

                    @Override
                    public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                        SDKLOG.log(TAG,"onInterstitialAdLoad");
                        // Only the first ad in the list is kept; an empty list throws on get(0).
                        mKsInterstitialAd = adList.get(0);

                        // Bidding type 1 counts as client bidding; the success then reports the
                        // stored ad's eCPM as its price.
                        if (isClientBidding()){
                            int ec = mKsInterstitialAd.getECPM();
                            callLoadSuccess(ec);
                        }else {
                            callLoadSuccess();
                        }
                    }
                });
    }

    @Override
    public void showAd(Activity activity) {
        // The listener is set before showInterstitialAd, so the show, click and close of this
        // display all reach the layer.
        mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                SDKLOG.log(TAG,"onAdShow");
                callInterstitialShow();
            }

            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG,"onAdClicked");
                callInterstitialAdClick();
            }

            @Override
            public void onAdClosed() {
                SDKLOG.log(TAG,"onAdClosed");
                callInterstitialClosed();
            }
        });
        // Shows in portrait.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        mKsInterstitialAd.showInterstitialAd(activity, config);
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
            // The winning price is truncated to an int, e.g. 20.4 becomes 20, and set on the
            // stored ad; a loss sets nothing.
            mKsInterstitialAd.setBidEcpm(Double.valueOf(winnerPrice).intValue());
        }
    }
}
