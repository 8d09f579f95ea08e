/*
 * Serves a mediation interstitial slot with a Baidu express interstitial ad. load keeps the
 * context and creates the ad for the slot id from the service config. It then attaches a load
 * listener that maps Baidu events to mediation callbacks, plus download-window and dislike
 * listeners that only log, and starts loading. showAd and receiveBidResult use the ad stored by
 * load, so load must come first. Under client bidding the load success carries the eCPM level as
 * price, and receiveBidResult returns the mediation outcome to Baidu.
 */
package com.my.app.sdk.ad.customer_adapter.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class BDGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {

    private Context mContext;
    private static final String TAG = "BDGMCustomInterstitialAdapter";

    /**
     * Replaced on every load and read by the listener, showAd and receiveBidResult; it is null
     * until load has run.
     */
    protected ExpressInterstitialAd mExpressInterstitialAd;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig gmCustomServiceConfig) {
        SDKLOG.log(TAG, "load");
        mContext = context;
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        mExpressInterstitialAd = new ExpressInterstitialAd(context, adnNetworkSlotId);
        mExpressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                SDKLOG.log(TAG, "onADLoaded");
                // Bidding type 1 adds the eCPM price to the load success; any other type reports
                // success with no price.
                if (isClientBidding()) {
                    String ecpm = mExpressInterstitialAd.getECPMLevel();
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
            public void onAdClick() {
                SDKLOG.log(TAG, "onAdClick");
                callInterstitialAdClick();
            }

            @Override
            public void onAdClose() {
                SDKLOG.log(TAG, "onAdClose");
                callInterstitialClosed();
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                SDKLOG.log(TAG, String.format("code : %d,message: %s", errorCode, message));
                // Load failure and no fill both end the load as failed, keeping Baidu's error code
                // and message.
                callLoadFail(new GMCustomAdError(errorCode, message));
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                SDKLOG.log(TAG, String.format("onNoAd : code : %d , message : %s", errorCode, message));
                callLoadFail(new GMCustomAdError(errorCode, message));
            }

            @Override
            public void onADExposed() {
                SDKLOG.log(TAG, "onADExposed");
                // Exposure is reported to the mediation layer as the interstitial being shown.
                callInterstitialShow();
            }

            @Override
            public void onADExposureFailed() {
                // Exposure failure is only logged, so the mediation layer hears of no show for
                // that ad.
                SDKLOG.log(TAG, "onADExposureFailed");
            }

            @Override
            public void onAdCacheSuccess() {
                // Unlike the full-screen video adapter, cache success here is only logged and
                // sends no cache callback.
                SDKLOG.log(TAG, "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                SDKLOG.log(TAG, "onAdCacheFailed");
            }

            @Override
            public void onLpClosed() {
                // Landing page close and video download results are likewise only logged.
                SDKLOG.log(TAG, "onLpClosed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                SDKLOG.log(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                SDKLOG.log(TAG, "onVideoDownloadFailed");
            }
        });
        // Download permission and privacy windows are only logged: the interstitial's own show and
        // close come from the load listener.
        mExpressInterstitialAd.setDownloadListener(new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
                SDKLOG.log(TAG, "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                SDKLOG.log(TAG, "adDownloadWindowClose");
            }

            @Override
            public void onADPrivacyClick() {
                SDKLOG.log(TAG, "onADPrivacyClick");
            }

            @Override
            public void onADPrivacyClose() {
                SDKLOG.log(TAG, "onADPrivacyClose");
            }

            @Override
            public void onADPermissionShow() {
                SDKLOG.log(TAG, "onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                SDKLOG.log(TAG, "onADPermissionClose");
            }
        });

        // A dislike click is only logged; it does not report the ad as closed, which comes only
        // from onAdClose.
        mExpressInterstitialAd.setAdDislikeListener(new ExpressInterstitialAd.InterstitialAdDislikeListener() {
            @Override
            public void interstitialAdDislikeClick() {
                SDKLOG.log(TAG, "interstitialAdDislikeClick");
            }
        });

        // load is called only after all three listeners are set, so each one is in place before
        // loading begins.
        mExpressInterstitialAd.load();

    }


    @Override
    public void showAd(Activity activity) {
        // Shows the ad object from the latest load call in the given activity.
        mExpressInterstitialAd.show(activity);
    }

    /**
     * 判断是否是客户端竞价
     */
    public boolean isClientBidding() {
        // A result of true is what lets onADLoaded report the eCPM level as a price.
        return getBiddingType() == 1;
    }

    /**
     * 接收聚合sdk下发的竞价结果
     *
     * @param win        是否竞价成功
     * @param winPrice   竞价成功后最终竞价报价
     * @param loseReason 竞价失败原因
     * @param extra      竞价信息
     */
    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
        // The base class records the result before it is logged and before Baidu is told.
        super.receiveBidResult(win, winPrice, loseReason, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", win, winPrice, loseReason));
        if (extra != null) {
            for (String key : extra.keySet()) {
                // Every entry of extra is logged through its value's toString.
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (win) {
            // The price is sent as decimal text, e.g. 12.5 becomes "12.5" and 350 becomes "350.0".
            mExpressInterstitialAd.biddingSuccess(Double.valueOf(winPrice).toString());
        } else {
            // The loss reason is sent as its integer text, e.g. 1 becomes "1".
            mExpressInterstitialAd.biddingFail(String.valueOf(loseReason));
        }
    }
}
