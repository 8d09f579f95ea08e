/*
 * Loads a GDT UnifiedInterstitialAD in its normal interstitial mode and presents it as a custom
 * interstitial ad. load builds the ad for the configured slot and starts loading. Its listener
 * relays receive, no-ad, open, click, left-application and close events to the base class's
 * interstitial callbacks. showAd and receiveBidResult act on the same ad object, so load must come
 * first. In client bidding, load success carries the ad's eCPM, and a won price goes back to the
 * ad as a whole number.
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.my.common.utils.SDKLOG;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTGMCustomInterstitialAdapter extends GMCustomInterstitialAdapter {

    private static final String TAG = "DGTGMCustomInterstitial";

    /**
     * Set only in load; showAd and receiveBidResult dereference it without a check.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    private Context mContext;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, final GMCustomServiceConfig gmCustomServiceConfig) {

        mContext = context;
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        // The context must be an Activity, or this cast throws ClassCastException.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD((Activity) context, adnNetworkSlotId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                SDKLOG.log(TAG, "onADReceive");
                if (isClientBidding()) {
                    // The int eCPM widens to a double, so 350 is reported as 350.0.
                    int ecpm = mUnifiedInterstitialAD.getECPM();
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
            }

            // Caching is only logged; load success was already reported at onADReceive.
            @Override
            public void onVideoCached() {
                SDKLOG.log(TAG, "onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                SDKLOG.log(TAG, String.format("onNoAD : code : %d ,message : %s", error.getErrorCode(), error.getErrorMsg()));
                // The SDK's error code and message are forwarded as they are.
                callLoadFail(new GMCustomAdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                SDKLOG.log(TAG, "onADOpened");
                callInterstitialShow();
            }

            // The show is reported once, at onADOpened; exposure is only logged.
            @Override
            public void onADExposure() {
                SDKLOG.log(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                SDKLOG.log(TAG, "onADClicked");
                callInterstitialAdClick();
            }

            @Override
            public void onADLeftApplication() {
                SDKLOG.log(TAG, "onADLeftApplication");
                // Unlike the full-screen adapter, leaving the app is reported to the base class
                // here.
                callInterstitialAdLeftApplication();
            }

            @Override
            public void onADClosed() {
                SDKLOG.log(TAG, "onADClosed");
                callInterstitialClosed();
            }

            // Render results are only logged and do not affect load or show reporting.
            @Override
            public void onRenderSuccess() {
                SDKLOG.log(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                SDKLOG.log(TAG, "onRenderFail");
            }
        });
        // 加载广告
        mUnifiedInterstitialAD.loadAD();
    }

    @Override
    public void showAd(Activity activity) {
        SDKLOG.log(TAG, "showAd");
        // Calls show, the counterpart of loadAD, not the full-screen show method.
        mUnifiedInterstitialAD.show(activity);
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> extraOffer) {
        super.receiveBidResult(isWin, winPrice, loseReason, extraOffer);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, winPrice, loseReason));
        if(extraOffer != null){
            for (String key : extraOffer.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extraOffer.get(key).toString()));
            }
        }
        // A loss is only logged; a win is truncated by intValue, so 99.7 is sent as 99.
        if (isWin) {
            mUnifiedInterstitialAD.setBidECPM(Double.valueOf(winPrice).intValue());
        }
    }
}
