/*
 * Loads and shows a KsAdSDK full-screen video for the mediation layer. load parses the slot id and
 * requests ads. The first result is kept in ksFullScreenVideoAd and reported as loaded, with its
 * eCPM when client bidding is on; a later callback reports it as cached. showAd and
 * receiveBidResult both use that stored ad, so a load that returned at least one ad must come
 * first. showAd maps the ad's click, play, skip, error and close events to the matching mediation
 * callbacks.
 */
package com.my.app.sdk.ad.ads.kuaishou;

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

public class MyGMCustomFullVideoAdapter extends GMCustomFullVideoAdapter {
    private final static String TAG = "MyGMCustomFullVideoAdapter";
    /**
     * Set by both load callbacks, each time to the first ad of that callback's list. Read by
     * showAd and receiveBidResult.
     */
    private KsFullScreenVideoAd ksFullScreenVideoAd;

    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // A null slot id fails the load at once.
        if (adnNetworkSlotId == null) {
            callLoadFail(new GMCustomAdError(0, "no slot id"));
            return;
        }
        // The slot id is parsed as a decimal long, so "123" becomes 123L. Text that is not a
        // number throws NumberFormatException out of load.
        long posid = Long.valueOf(adnNetworkSlotId);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(new KsScene.Builder(posid).build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLOG.log(TAG, String.format("onError :code  %d , message : %s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
                SDKLOG.log(TAG, "onFullScreenVideoResult");
                // A null or empty list reports neither success nor failure to the mediation layer.
                if (list != null && list.size() > 0) {
                    ksFullScreenVideoAd = list.get(0);
                    // The eCPM is read on every result but is passed on only under client bidding.
                    int eCPM = ksFullScreenVideoAd.getECPM();
                    if (isClientBidding()) {//参与PK比价的四方adapter需要回传ecpm
                        callLoadSuccess(eCPM);
                    } else {
                        callLoadSuccess();
                    }
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                SDKLOG.log(TAG, "onFullScreenVideoAdLoad");
                // The video is cached; the load success was reported from onFullScreenVideoResult.
                if (list != null && list.size() > 0) {
                    ksFullScreenVideoAd = list.get(0);
                    callAdVideoCache();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // The listener is attached before showFullScreenVideoAd so that the events raised once the
        // ad is on screen reach the mediation layer.
        ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG, "onAdClicked");
                callFullVideoAdClick();
            }

            @Override
            public void onPageDismiss() {
                SDKLOG.log(TAG, "onPageDismiss");
                callFullVideoAdClosed();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                // The network's what and extra codes are dropped; only a generic video error is
                // reported.
                callFullVideoError();
            }

            @Override
            public void onVideoPlayEnd() {
                SDKLOG.log(TAG, "onVideoPlayEnd");
                callFullVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                SDKLOG.log(TAG, "onVideoPlayStart");
                callFullVideoAdShow();
            }

            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");
                callFullVideoSkippedVideo();
            }
        });
        SDKLOG.log(TAG, "showAd");
        // showLandscape(false) asks for portrait playback.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        // When the ad is null or not enabled, nothing is shown and no mediation callback fires
        // from this method.
        if (ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable()) {
            ksFullScreenVideoAd.showFullScreenVideoAd(activity, config);
        }
    }

    public boolean isClientBidding() {
        // Client bidding is on only when the mediation bidding type is 1. The load callbacks then
        // pass the ad's eCPM to callLoadSuccess.
        return getBiddingType() == 1;
    }

    /**
     * 回传客户端竞价结果，胜出时把价格设为快手广告的竞价 ecpm
     */
    @Override
    public void receiveBidResult(boolean isWin, double maxPrice, int winnerAdNetworkId, Map<String, Object> extra) {
        // The base class gets the result first. The rest of the method only logs and, on a win,
        // updates the stored network ad.
        super.receiveBidResult(isWin, maxPrice, winnerAdNetworkId, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, maxPrice, winnerAdNetworkId));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (isWin) {
            // The int cast drops the fraction, so a maxPrice of 123.9 sets a bid eCPM of 123.
            ksFullScreenVideoAd.setBidEcpm((int) maxPrice);
        }
    }
}
