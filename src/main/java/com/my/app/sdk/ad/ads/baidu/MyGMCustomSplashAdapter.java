/*
 * Bridges the mediation layer's custom splash slot to a Baidu SplashAd. load creates the ad in a
 * field and starts loading it. Its listener reports the load result, adding an eCPM only under
 * client bidding, and passes show, click and dismiss on. showAd draws the ad into the given
 * container once it is ready, and receiveBidResult reports the auction outcome to the same ad.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.util.Map;

public class MyGMCustomSplashAdapter extends GMCustomSplashAdapter {
    private final static String TAG = "MyGMCustomSplashAdapter";
    /**
     * Assigned in load and used by showAd and receiveBidResult, so those calls only reach Baidu
     * after a load has run.
     */
    private SplashAd splashAd;

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG,"adnNetworkSlotId : "+adnNetworkSlotId);
        // Dismiss, present and click events are forwarded to the mediation layer.
        splashAd = new SplashAd(context, adnNetworkSlotId, new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                SDKLOG.log(TAG,"onAdDismissed");
                callSplashAdDismiss();
            }

            @Override
            public void onAdFailed(String message) {
                SDKLOG.log(TAG,"onAdFailed : "+message);
                // Only a message comes from Baidu here, so -1 stands as the error code for all
                // splash failures.
                callLoadFail(new GMCustomAdError(-1,message));
            }

            @Override
            public void onAdPresent() {
                SDKLOG.log(TAG,"onAdPresent");
                callSplashAdShow();
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG,"onAdClick");
                callSplashAdClicked();
            }

            // Landing-page close and cache events are only logged.
            @Override
            public void onLpClosed() {
                SDKLOG.log(TAG,"onLpClosed");
            }

            @Override
            public void onADLoaded() {
                SDKLOG.log(TAG,"onADLoaded");
                // Unlike the reward adapter, the eCPM level is read only when client bidding is
                // on.
                if (isClientBidding()) {
                    // As in the reward adapter, a null or empty eCPM level becomes "0".
                    String ecpm = splashAd.getECPMLevel();
                    if (StringUtils.isNull(ecpm)) {
                        ecpm = "0";
                    }
                    callLoadSuccess(Double.valueOf(ecpm));
                }
                else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdCacheSuccess() {
                SDKLOG.log(TAG,"onAdCacheSuccess");

            }

            @Override
            public void onAdCacheFailed() {
                SDKLOG.log(TAG,"onAdCacheFailed");

            }
        });
        splashAd.load();
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        SDKLOG.log(TAG,"showAd : ");
        // A call made before the ad is ready, or before load, shows nothing.
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(viewGroup);
        }
    }

    public boolean isClientBidding() {
        // Bidding type 1 selects the path that reports a price.
        return getBiddingType() == 1;
    }

    /**
     * 将竞价结果上报给百度广告
     */
    @Override
    public void receiveBidResult(boolean success, double ecpm, int biddingResult, Map<String, Object> extra) {
        // The base class hears the result first, then it is logged and reported to Baidu.
        super.receiveBidResult(success,ecpm,biddingResult,extra);
        SDKLOG.log(TAG,String.format("是否成功:%b 价格:%f 失败原因:%d",success,ecpm,biddingResult));

        if (extra!=null){
            for (String key:extra.keySet()){
                SDKLOG.log(TAG,String.format("key : %s, value : %s",key,extra.get(key).toString()));
            }
        }

        if (success) {
            // A win sends the price as decimal text, for example 9.5 becomes "9.5"; a loss sends
            // the result code as text.
            splashAd.biddingSuccess(Double.valueOf(ecpm).toString());
        }else {
            splashAd.biddingFail(String.valueOf(biddingResult));
        }

    }
}
