/*
 * Wraps a Baidu SplashAd so the mediation layer can drive it as a custom splash source. load
 * builds the SplashAd for the slot id from the service config, points its listener at the base
 * class's call* reporting methods and starts loading. showAd then adds a download-dialog listener
 * and renders into the given container, and receiveBidResult sends the auction outcome back to the
 * same SplashAd. mSplashAd is the shared state, so load must run before showAd or
 * receiveBidResult. Load success is reported from both onAdCacheSuccess and onADLoaded.
 */
package com.my.app.sdk.ad.customer_adapter.bd;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class BDGMCustomSplashAdapter extends GMCustomSplashAdapter {

    private final static String TAG = "BDGMCustomSplashAdapter";
    /**
     * Assigned only in load; showAd and receiveBidResult dereference it without a check.
     */
    private SplashAd mSplashAd;
    private Context mContext;

    @Override
    public void load(Context context, GMAdSlotSplash adSlot, GMCustomServiceConfig serviceConfig) {
        SDKLOG.log(TAG, "load");
        this.mContext = context;
        String adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // Each SDK event is logged, and most are forwarded to the matching base-class callback;
        // onLpClosed and onAdCacheFailed are only logged.
        mSplashAd = new SplashAd(context, adnNetworkSlotId, new SplashInteractionListener() {
            @Override
            public void onLpClosed() {
                SDKLOG.log(TAG, "onLpClosed");
            }

            @Override
            public void onAdPresent() {
                SDKLOG.log(TAG, "onAdPresent");
                callSplashAdShow();
            }

            @Override
            public void onAdDismissed() {
                SDKLOG.log(TAG, "onAdDismissed");
                callSplashAdDismiss();
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG, "onAdClick");
                callSplashAdClicked();
            }

            @Override
            public void onAdCacheSuccess() {
                SDKLOG.log(TAG, "onAdCacheSuccess");
                // In client bidding the price comes from getECPMLevel; a null or empty level is
                // reported as 0.0.
                if (isClientBidding()) {
                    String ecpmLevel = mSplashAd.getECPMLevel();
                    if (ecpmLevel == null || "".equals(ecpmLevel)) {
                        ecpmLevel = "0.0";
                    }
                    // Double.valueOf accepts decimal text such as "12.5".
                    callLoadSuccess(Double.valueOf(ecpmLevel));
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdCacheFailed() {
                SDKLOG.log(TAG, "onAdCacheFailed");
            }

            // This is the second place that reports load success, with the same price rule as
            // onAdCacheSuccess.
            @Override
            public void onADLoaded() {
                SDKLOG.log(TAG, "onADLoaded");
                if (isClientBidding()) {
                    // Stays 0 for a null or empty level, so a missing level reports a price of
                    // 0.0.
                    double price = 0;
                    String ecpmLevel = mSplashAd.getECPMLevel();
                    if (ecpmLevel != null && !"".equals(ecpmLevel)) {
                        // Whole and decimal levels both parse: "120" gives 120.0, "12.5" gives 12.5.
                        price = Double.valueOf(ecpmLevel);
                    }
                    callLoadSuccess(price);
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onAdFailed(String errorReason) {
                SDKLOG.log(TAG, "onAdFailed" + errorReason);
                // The SDK gives only a reason string here, so the error code is fixed at -1.
                callLoadFail(new GMCustomAdError(-1, errorReason));
            }
        });
        // The outcome of this load reaches the mediation layer only through the listener above.
        mSplashAd.load();
    }

    @Override
    public void showAd(ViewGroup container) {
        // A new listener is set on every showAd call; all of its callbacks only log.
        mSplashAd.setDownloadDialogListener(new SplashAd.SplashAdDownloadDialogListener() {
            /**
             * 下载弹窗展示时回调
             */
            @Override
            public void adDownloadWindowShow() {
                SDKLOG.log(TAG, "adDownloadWindowShow");
            }

            /**
             * 下载弹窗关闭时回调
             */
            @Override
            public void adDownloadWindowClose() {
                SDKLOG.log(TAG, "adDownloadWindowClose");
            }

            @Override
            public void onADPrivacyLpShow() {
                SDKLOG.log(TAG, "onADPrivacyLpShow");
            }

            @Override
            public void onADPrivacyLpClose() {
                SDKLOG.log(TAG, "onADPrivacyLpClose");
            }

            /**
             * 权限弹窗展示回调
             */
            @Override
            public void onADPermissionShow() {
                SDKLOG.log(TAG, "onADPermissionShow");
            }

            /**
             * 权限弹窗关闭回调
             */
            @Override
            public void onADPermissionClose() {
                SDKLOG.log(TAG, "onADPermissionClose");
            }
        });
        mSplashAd.show(container);
    }

    public boolean isClientBidding() {
        // Only a bidding type of exactly 1 turns on the price paths in the load callbacks.
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> extraOffer) {

        super.receiveBidResult(isWin, winPrice, loseReason, extraOffer);
        // %f prints the price with six decimals, so 12.5 logs as 12.500000.
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, winPrice, loseReason));
        if(extraOffer != null){
            for (String key : extraOffer.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extraOffer.get(key).toString()));
            }
        }
        // The price goes over as Double's text, so 12.5 becomes "12.5" and 120 becomes "120.0"; a
        // loss sends the reason as decimal text, so 2 becomes "2".
        if (isWin) {
            mSplashAd.biddingSuccess(Double.valueOf(winPrice).toString());
        } else {
            mSplashAd.biddingFail(String.valueOf(loseReason));
        }
    }
}
