/*
 * Connects a Baidu ExpressInterstitialAd to the mediation framework's custom interstitial adapter.
 * load creates the ad for the network slot id in the service config, sets a listener that turns
 * the ad's events into the framework's call* notifications, and starts loading. The ad's exposure,
 * not its load, is reported as the show, and both load errors and no-fill end the load as
 * failures. After an auction, receiveBidResult sends the win price or loss reason back to the same
 * ad, so load must run before showAd or receiveBidResult.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class MyGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {
    private static final String TAG="MyGMCustomInterstitialAdapter";
    /**
     * Created in load and replaced each time load runs; showAd checks it for null,
     * receiveBidResult does not.
     */
    private ExpressInterstitialAd expressInterstitialAd;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig serviceConfig) {
        String adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        // The ad is built for the network slot id that the service config gives this adapter.
        expressInterstitialAd=new ExpressInterstitialAd(context,adnNetworkSlotId);
        // The listener is set before the load is started, so results arrive through these
        // callbacks.
        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                SDKLOG.log(TAG,"onADLoaded");

                // An empty price level becomes "0"; a decimal level such as "12.5" is passed as it
                // reads, while letters make Double.valueOf throw NumberFormatException.
                String eCPMLevel = expressInterstitialAd.getECPMLevel();
                if (StringUtils.isNull(eCPMLevel)){
                    eCPMLevel="0";
                }
                // With client bidding, a level of "30" reports 30.0 as this ad's price to the
                // framework; with any other bidding type, success is reported without a price.
                if (isClientBidding()) {
                    callLoadSuccess(Double.valueOf(eCPMLevel));
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG,"onAdClick");
                callInterstitialAdClick();
            }

            @Override
            public void onAdClose() {
                SDKLOG.log(TAG,"onAdClose");
                callInterstitialClosed();
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                SDKLOG.log(TAG,String.format("onAdFailed  errorCode:%d,message: %s",errorCode,message));
                // A load error keeps the network's own code and message when it is passed to the
                // framework.
                callLoadFail(new GMCustomAdError(errorCode,message));
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                SDKLOG.log(TAG,String.format("onNoAd  errorCode:%d,message: %s",errorCode,message));
                // An empty fill ends the load as a failure in the same way as an error, carrying
                // the network's code and message.
                callLoadFail(new GMCustomAdError(errorCode,message));
            }

            @Override
            public void onADExposed() {
                SDKLOG.log(TAG,"onADExposed");
                // The framework is told the interstitial was shown only when the ad reports
                // exposure.
                callInterstitialShow();
            }

            @Override
            public void onADExposureFailed() {
                // A failed exposure, like the cache and video download events below, is only
                // logged.
                SDKLOG.log(TAG,"onADExposureFailed");
            }

            @Override
            public void onAdCacheSuccess() {
                SDKLOG.log(TAG,"onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                SDKLOG.log(TAG,"onAdCacheFailed");
            }

            @Override
            public void onLpClosed() {
                SDKLOG.log(TAG,"onLpClosed");
                // Closing the landing page is reported to the framework as the ad leaving the
                // application.
                callInterstitialAdLeftApplication();
            }

            @Override
            public void onVideoDownloadSuccess() {
                SDKLOG.log(TAG,"onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                SDKLOG.log(TAG,"onVideoDownloadFailed");
            }
        });
        expressInterstitialAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        SDKLOG.log(TAG,"showAd");
        // Does nothing unless the ad exists and reports ready; the activity is passed on to show.
        if (null != expressInterstitialAd && expressInterstitialAd.isReady()) {
            expressInterstitialAd.show(activity);
        }
    }

    /**
     * 是否client bidding类型的adapter
     *
     * @return true：client bidding类型
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }


    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // The superclass handles the bid result first; the rest of this method logs it and passes
        // it on to the ad.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b 价格:%f 失败原因:%d", win, winnerPrice, loseReason));
        if (null != extra) {
            // Each extra entry is logged as a key and value pair.
            Iterator<String> iter = extra.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object obj = extra.get(key);
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, obj.toString()));
            }
        }

        // A win sends winnerPrice as Double text, so 8.5 becomes "8.5"; a loss sends loseReason as
        // decimal text.
        if (win) {
            // 出价高于同平台竞价方的返回
            expressInterstitialAd.biddingSuccess(Double.valueOf(winnerPrice).toString());
        } else {
            // 出价低于同平台竞价方的返回
            expressInterstitialAd.biddingFail(String.valueOf(loseReason));
        }

    }
}
