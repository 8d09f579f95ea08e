/*
 * Loads a KsAdSDK splash ad and shows it inside a container given by the mediation layer. load
 * parses the slot id and stores the single ad the SDK returns, reporting success with its eCPM
 * when client bidding is on. showAd asks that ad for its view, wires show, click, skip, end and
 * error to mediation callbacks, and adds the view so it fills the container. showAd and
 * receiveBidResult need the stored ad from a successful load.
 */
package com.my.app.sdk.ad.ads.kuaishou;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class MyGMCustomSplashAdapter extends GMCustomSplashAdapter {
    private final static String TAG = "MyGMCustomSplashAdapter";
    /**
     * Set in onSplashScreenAdLoad, whose parameter has the same name; hence the qualified
     * assignment there.
     */
    private KsSplashScreenAd ksSplashScreenAd;

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // A null slot id fails the load at once.
        if (adnNetworkSlotId == null) {
            callLoadFail(new GMCustomAdError(0, "no slot id"));
            return;
        }
        // The slot id is parsed as a decimal long, so "654" becomes 654L. Text that is not a
        // number throws NumberFormatException out of load.
        long posid = Long.valueOf(adnNetworkSlotId);
        KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(posid).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLOG.log(TAG, String.format("onError : code : %d, message:%s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onRequestResult(int adNumber) {
                // The ad count is only logged; the outcome is reported from onError or
                // onSplashScreenAdLoad.
                SDKLOG.log(TAG, "onRequestResult adNumber:" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                MyGMCustomSplashAdapter.this.ksSplashScreenAd = ksSplashScreenAd;
                // The eCPM is read on every load but is sent only under client bidding.
                int eCPM = ksSplashScreenAd.getECPM();
                if (isClientBidding()) {//参与PK比价的四方adapter需要回传ecpm
                    callLoadSuccess(eCPM);
                } else {
                    callLoadSuccess();
                }
            }
        });
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // getView uses the container's context. The returned view is added with MATCH_PARENT in
        // both directions, so it fills viewGroup.
        viewGroup.addView(ksSplashScreenAd.getView(viewGroup.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG, "onAdClicked");
                callSplashAdClicked();
            }

            @Override
            public void onAdShowError(int code, String message) {
                SDKLOG.log(TAG, String.format("onAdShowError : %d,%s", code, message));
                // A failed show ends the splash, so the mediation layer is told it is dismissed.
                callSplashAdDismiss();
            }

            @Override
            public void onAdShowEnd() {
                SDKLOG.log(TAG, "onAdShowEnd");
                // A normal end reports the same dismiss callback as a show error.
                callSplashAdDismiss();
            }

            @Override
            public void onAdShowStart() {
                SDKLOG.log(TAG, "onAdShowStart");
                callSplashAdShow();
            }

            @Override
            public void onSkippedAd() {
                SDKLOG.log(TAG, "onSkippedAd");
                callSplashAdSkip();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                // The three download-tips dialog events are only logged and are not passed on.
                SDKLOG.log(TAG, "onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                SDKLOG.log(TAG, "onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                SDKLOG.log(TAG, "onDownloadTipsDialogCancel");
            }
        }), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        // The base class gets the result first. The rest only logs and, on a win, updates the
        // stored ad.
        super.receiveBidResult(isWin, maxPrice, winnerAdNetworkId, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, maxPrice, winnerAdNetworkId));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (isWin) {
            // The int cast drops the fraction, so a maxPrice of 200.4 sets a bid eCPM of 200.
            ksSplashScreenAd.setBidEcpm((int) maxPrice);
        }
    }
}
