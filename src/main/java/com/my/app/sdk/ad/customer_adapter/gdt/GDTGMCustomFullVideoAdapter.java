/*
 * Loads a GDT UnifiedInterstitialAD in full-screen mode and presents it as a custom full-video ad.
 * load builds the ad for the configured slot and starts the full-screen load. Its listener relays
 * receive, cache, open, click, close and no-ad events to the base class's full-video callbacks.
 * showAd and receiveBidResult act on the same ad object, so both need load to have run first. In
 * client bidding, load success carries the ad's own eCPM, and a winning bid price is passed back
 * to the ad as a whole number.
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.my.common.utils.SDKLOG;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTGMCustomFullVideoAdapter extends GMCustomFullVideoAdapter {

    private static final String TAG = "GDTGMCustomFullVideoAdapter";

    /**
     * Written in load and read from the listener callbacks, showAd and receiveBidResult; volatile
     * makes the write seen by whichever thread runs those.
     */
    private volatile UnifiedInterstitialAD mUnifiedInterstitialAD;

    private Context mContext;

    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, final GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // The cast throws ClassCastException unless the context passed to load is an Activity.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD((Activity) context, adnNetworkSlotId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                SDKLOG.log(TAG, "onADReceive");
                if (isClientBidding()) {
                    // The int eCPM widens to a double for callLoadSuccess, so 350 is reported as
                    // 350.0.
                    int ecpm = mUnifiedInterstitialAD.getECPM();
                    SDKLOG.log(TAG, "ecpm : " + ecpm);
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onVideoCached() {
                SDKLOG.log(TAG, "onVideoCached");
                // Video caching is reported apart from load success, which was already sent from
                // onADReceive.
                callAdVideoCache();
            }

            @Override
            public void onNoAD(AdError error) {
                SDKLOG.log(TAG, String.format("onNoAD code :  %d , message : %s ", error.getErrorCode(), error.getErrorMsg()));
                // The SDK's own error code and message pass through unchanged.
                callLoadFail(new GMCustomAdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                SDKLOG.log(TAG, "onADOpened");
                callFullVideoAdShow();
            }

            // The show is reported once, at onADOpened; exposure is only logged.
            @Override
            public void onADExposure() {
                SDKLOG.log(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                SDKLOG.log(TAG, "onADClicked");
                callFullVideoAdClick();
            }

            // Leaving the app is only logged here, not reported.
            @Override
            public void onADLeftApplication() {
                SDKLOG.log(TAG, "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                SDKLOG.log(TAG, "onADClosed");
                callFullVideoAdClosed();
            }

            // Render success and failure are only logged; neither changes load state.
            @Override
            public void onRenderSuccess() {
                SDKLOG.log(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                SDKLOG.log(TAG, "onRenderFail");
            }
        });
        // 加载全屏视频广告
        mUnifiedInterstitialAD.loadFullScreenAD();
    }

    @Override
    public void showAd(Activity activity) {
        SDKLOG.log(TAG, "showAd");
        // Uses the ad object built by load; calling this first dereferences null.
        mUnifiedInterstitialAD.showFullScreenAD(activity);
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
        // Only a win is passed to the ad, and intValue truncates, so 123.9 becomes 123; a loss is
        // only logged.
        if (isWin) {
            mUnifiedInterstitialAD.setBidECPM(Double.valueOf(winPrice).intValue());
        }
    }
}
