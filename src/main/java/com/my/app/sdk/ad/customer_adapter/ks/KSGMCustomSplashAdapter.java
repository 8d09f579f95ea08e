/*
 * Bridges a splash ad from the KsAdSDK load manager into the GMCustomSplashAdapter mediation
 * callbacks. load turns the configured slot id into a number, requests a splash ad, stores the
 * returned ad and reports success or failure. showAd later adds the stored ad's view to the
 * container and forwards its click, show, skip and end events. receiveBidResult passes a winning
 * price back to the stored ad. Both showAd and receiveBidResult read the ad stored by load, so
 * they need a successful load first.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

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

public class KSGMCustomSplashAdapter extends GMCustomSplashAdapter {

    private static final String TAG = "KSGMCustomSplashAdapter";
    private Context mContext;
    private KsSplashScreenAd mKsSplashScreenAd;
    /**
     * Stays 0 until a slot id is parsed, and 0 means no usable slot; a null slot id on a later
     * load leaves the value from the earlier load in place.
     */
    private long id;

    @Override
    public void load(Context context, GMAdSlotSplash adSlot, GMCustomServiceConfig serviceConfig) {
        SDKLOG.log(TAG,"load");
        mContext = context;

        String adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        if (adnNetworkSlotId != null) {
            // Parses decimal text such as "123456" to 123456; text that is not a number makes
            // Long.valueOf throw NumberFormatException out of load.
            id = Long.valueOf(adnNetworkSlotId);
        }

        SDKLOG.log(TAG,"adnNetworkSlotId:"+adnNetworkSlotId);
        SDKLOG.log(TAG,"id:"+id);

        // A slot id of "0" and a first load with no slot id both end here, so no ad request is
        // sent and the failure carries code 0.
        if (id == 0) {
            callLoadFail(new GMCustomAdError(0, "\u5e7f\u544a\u4f4d\u83b7\u53d6\u5931\u8d25"));
            return;
        }

        //加载广告
        SDKLOG.log(TAG,"ad manager : " + KsAdSDK.getLoadManager());
        KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(id).build(),
                new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                        SDKLOG.log(TAG,"onSplashScreenAdLoad");
                        // Stored before success is reported, so showAd and receiveBidResult find
                        // the ad once the mediation layer reacts to the success.
                        mKsSplashScreenAd = ksSplashScreenAd;

                        // 自有竞价
                        if (isClientBidding()) {
                            // Under client bidding the ad's own ECPM is sent as its price;
                            // otherwise success is reported with no price.
                            int ecpm = ksSplashScreenAd.getECPM();
                            callLoadSuccess(ecpm);
                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        SDKLOG.log(TAG,String.format("onError : code : %d, message:%s",code,message));
                        // The SDK's error code and message are passed on unchanged.
                        callLoadFail(new GMCustomAdError(code, message));
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                        // The count of returned ads is only logged; nothing depends on it.
                        SDKLOG.log(TAG,String.format("onRequestResult : %d",adNumber));
                    }
                });
    }

    @Override
    public void showAd(ViewGroup container) {
        // The ad view is built with the context saved by load and fills the container, since both
        // layout dimensions are MATCH_PARENT.
        container.addView(mKsSplashScreenAd.getView(mContext, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                //开屏广告点击的监听
                SDKLOG.log(TAG,"onAdClicked");
                callSplashAdClicked();
            }

            @Override
            public void onAdShowError(int code, String message) {
                //开屏广告展现错误的监听回调
                SDKLOG.log(TAG,String.format("onAdShowError : %d,%s",code,message));
                // A failed show ends the splash, so the mediation layer is told it is dismissed.
                callSplashAdDismiss();
            }

            @Override
            public void onAdShowEnd() {
                //开屏广告展示结束的监听回调
                SDKLOG.log(TAG,"onAdShowEnd");
                // A normal end and a show error both map to dismiss, so the mediation layer gets
                // the same closing event either way.
                callSplashAdDismiss();
            }

            @Override
            public void onAdShowStart() {
                //开屏广告展示开始的监听回调
                SDKLOG.log(TAG,"onAdShowStart");
                callSplashAdShow();
            }

            @Override
            public void onSkippedAd() {
                //开屏广告点击“跳过”
                SDKLOG.log(TAG,"onSkippedAd");
                callSplashAdSkip();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                //开屏广告点击后弹出的下载提示dialog内容展示的监听回调
                SDKLOG.log(TAG,"onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                //开屏广告点击后弹出的下载提示dialog消失的监听回调
                SDKLOG.log(TAG,"onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                //开屏广告点击后弹出的下载提示dialog取消的监听回调
                SDKLOG.log(TAG,"onDownloadTipsDialogCancel");
            }
        }), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 自有竞价
     */
    public boolean isClientBidding() {
        // Only bidding type 1 counts as client bidding; every other value takes the no-price path
        // in load.
        return getBiddingType() == 1;
    }

    /**
     * 竞价结果：
     * 是否成功：“Boolean” isWin
     * 竞价价格：“double” winBidPice
     * 竞败原因："int" loseBidReason
     *
     * @param isWin
     * @param winBidPice
     * @param loseBidReason
     * @param extra
     */
    @Override
    public void receiveBidResult(boolean isWin, double winBidPice, int loseBidReason, Map<String, Object> extra) {
        // The superclass gets the result first; the logging and price update below run after it.
        super.receiveBidResult(isWin, winBidPice, loseBidReason, extra);
        SDKLOG.log(TAG,String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, winBidPice, loseBidReason));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG,String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        // 如果竞价成功，则设置bidEcpm
        if (isWin) {
            // The price is cut to an int before it is set, so 152.9 becomes 152.
            mKsSplashScreenAd.setBidEcpm((int) winBidPice);
        }
    }
}
