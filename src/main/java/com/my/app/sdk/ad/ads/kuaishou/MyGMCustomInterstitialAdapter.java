/*
 * Loads and shows a KsAdSDK interstitial ad for the mediation layer. load parses the slot id,
 * requests interstitial ads, keeps the first one in ksInterstitialAd and reports success, with its
 * eCPM when client bidding is on. showAd and receiveBidResult read that stored ad, so a load that
 * returned an ad must come first. showAd maps only show, click and close to mediation callbacks.
 */
package com.my.app.sdk.ad.ads.kuaishou;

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

public class MyGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {
    private final static String TAG = "MyGMCustomInterstitialAdapter";
    /**
     * Set in onInterstitialAdLoad to the first ad of the list. Used by showAd and
     * receiveBidResult.
     */
    private KsInterstitialAd ksInterstitialAd;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // A null slot id fails the load at once.
        if (adnNetworkSlotId == null) {
            callLoadFail(new GMCustomAdError(0, "no slot id"));
            return;
        }
        // The slot id is parsed as a decimal long, so "456" becomes 456L. Text that is not a
        // number throws NumberFormatException out of load.
        long posid = Long.valueOf(adnNetworkSlotId);
        KsAdSDK.getLoadManager().loadInterstitialAd(new KsScene.Builder(posid).build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLOG.log(TAG, String.format("onError  : code : %d , message : %s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onRequestResult(int adNumber) {
                // The requested ad count is only logged; success and failure are reported from
                // onError and onInterstitialAdLoad.
                SDKLOG.log(TAG, "onRequestResult : adNumber" + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // A null or empty list reports neither success nor failure and leaves the stored
                // ad unchanged.
                if (list != null && list.size() > 0) {
                    SDKLOG.log(TAG, "onInterstitialAdLoad");
                    ksInterstitialAd = list.get(0);
                    if (isClientBidding()) {//参与PK比价的四方adapter需要回传ecpm
                        int eCPM = ksInterstitialAd.getECPM();
                        callLoadSuccess(eCPM);
                    } else {
                        callLoadSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Unlike the video adapters, there are no play, skip or error events to map here.
        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                SDKLOG.log(TAG, "onAdShow");
                callInterstitialShow();
            }

            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG, "onAdClicked");
                callInterstitialAdClick();
            }

            @Override
            public void onAdClosed() {
                SDKLOG.log(TAG, "onAdClosed");
                callInterstitialClosed();
            }
        });
        // showLandscape(false) asks for portrait display.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        ksInterstitialAd.showInterstitialAd(activity, config);
    }

    public boolean isClientBidding() {
        // Client bidding is on only when the mediation bidding type is 1. In that case the ad's
        // eCPM goes with callLoadSuccess.
        return getBiddingType() == 1;
    }

    /**
     * 回传客户端竞价结果，胜出时把价格设为快手广告的竞价 ecpm
     */
    @Override
    public void receiveBidResult(boolean isWin, double maxPrice, int winnerAdNetworkId, Map<String, Object> extra) {
        // The base class gets the result first. After that the method only logs and, on a win,
        // updates the stored ad.
        super.receiveBidResult(isWin, maxPrice, winnerAdNetworkId, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, maxPrice, winnerAdNetworkId));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (isWin) {
            // maxPrice is truncated by the int cast, so 80.5 becomes a bid eCPM of 80.
            ksInterstitialAd.setBidEcpm((int) maxPrice);
        }
    }
}
