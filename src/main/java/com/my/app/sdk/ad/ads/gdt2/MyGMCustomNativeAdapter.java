/*
 * Adapts the ad network's native ads to the mediation layer's custom native adapter, for both
 * self-rendered and template-rendered slots. load hands the whole request to a worker thread,
 * reads the slot id, and then picks a request type from the slot style. Each ad that comes back is
 * wrapped, given a bidding price when client bidding is on, and added to one list that goes to
 * callLoadSuccess. For template ads, the listener keeps a map from each view to its wrapper, so
 * that render, exposure, click and close events for that view reach the wrapper made for it. Load
 * errors are passed on as GMCustomAdError with the SDK's code and message.
 */
package com.my.app.sdk.ad.ads.gdt2;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGMCustomNativeAdapter extends GMCustomNativeAdapter{

    private static final String TAG = "MyGMCustomNativeAdapter";
    private String AD_PLATFORM = "GDT";
    /**
     * Slot id from the service config, assigned inside the worker task that load starts, so it is
     * null until that task has run.
     */
    private String adUnitId;
    private int ecpm;

    /**
     * Builds the common tracking fields for an event. The ad_unit_id key is added only when
     * StringUtils.isNull reports a value, so before load has set adUnitId the map has no such key.
     */
    private Map<String, Object> getBaseEvent(String category) {
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("ad_platform", AD_PLATFORM);
        event.put("ecpm", ecpm);
        event.put("client_bidding", isClientBidding());
        if (!StringUtils.isNull(adUnitId)) {
            event.put("ad_unit_id", adUnitId);
        }
        return  event;
    }

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {
        // The request runs on a thread from AppThreadPoolUtils, so load returns at once and every
        // outcome reaches the base class later through the listener callbacks.
        AppThreadPoolUtils.getInstance().runSubThread(new Runnable() {
            @Override
            public void run() {
                adUnitId = gmCustomServiceConfig.getADNNetworkSlotId();
                // Self-render is checked before template. When the slot is neither, nothing is
                // requested and the load fails.
                if (isNativeAd()) {   // 自渲染
                    SDKLOG.log(TAG, "自渲染");
                    NativeUnifiedAD nativeAd = new NativeUnifiedAD(context, adUnitId, new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            SDKLOG.log(TAG, "onADLoaded");

                            // One wrapper per returned item, kept in the SDK's order; the list
                            // holds GdtNativeAd objects here and GdtNativeExpressAd objects in the
                            // template branch.
                            List gmNativeAdList = new ArrayList<>();
                            for (NativeUnifiedADData data : list) {
                                GdtNativeAd gdtNativeAd = new GdtNativeAd(context, data, gmAdSlotNative);

                                // The price is set only under client bidding, and a negative SDK
                                // ECPM is clamped to 0: -5 becomes 0.0, while 350 stays 350.0.
                                if (isClientBidding()) {
                                    double ecpm = data.getECPM();
                                    if (ecpm < 0) ecpm = 0;
                                    SDKLOG.log(TAG, "ecpm:" + ecpm);
                                    gdtNativeAd.setBiddingPrice(ecpm);
                                }
                                gmNativeAdList.add(gdtNativeAd);
                            }

                            // The whole batch is reported in a single success call, so an empty
                            // list from the SDK is still reported as a success with no ads.
                            callLoadSuccess(gmNativeAdList);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (adError != null) {
                                SDKLOG.log(TAG, "onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                                // The SDK error code and message are copied over unchanged into
                                // the mediation error.
                                GMCustomAdError gmCustomAdError = new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg());
                                callLoadFail(gmCustomAdError);
                            } else {
                                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                            }
                        }
                    });

                    // The minimum and maximum video durations come from the slot's GDT options and
                    // are set on the request object before loading starts.
                    nativeAd.setMaxVideoDuration(gmAdSlotNative.getGMAdSlotGDTOption().getGDTMaxVideoDuration());
                    nativeAd.setMinVideoDuration(gmAdSlotNative.getGMAdSlotGDTOption().getGDTMinVideoDuration());

                    // Asks for exactly one ad.
                    nativeAd.loadData(1);
                } else if (isExpressRender()) {//模板
                    SDKLOG.log(TAG, "模板");
                    // The request size comes from getAdSize. The listener below is a new object
                    // for each load, so its view map only covers ads from this one request.
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(context, getAdSize(gmAdSlotNative), adUnitId, new NativeExpressAD.NativeExpressADListener() {
                        // Links each template view to its wrapper. Entries are added in onADLoaded
                        // and removed in onADClosed; a view with no entry gets a null lookup, and
                        // its event is dropped.
                        private Map<NativeExpressADView, GdtNativeExpressAd> mListenerMap = new HashMap<>();

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            SDKLOG.log(TAG, "onADLoaded");

                            List gmNativeAdList = new ArrayList<>();
                            for (NativeExpressADView data : list) {
                                GdtNativeExpressAd nativeAd = new GdtNativeExpressAd(data, gmAdSlotNative);

                                if (isClientBidding()) {
                                    double ecpm = data.getECPM();
                                    if (ecpm < 0) ecpm = 0;
                                    SDKLOG.log(TAG, "ecpm:" + ecpm);
                                    nativeAd.setBiddingPrice(ecpm);
                                }
                                // The view must be recorded here, because later render, exposure,
                                // click and close callbacks identify the ad only by its view.
                                mListenerMap.put(data, nativeAd);
                                gmNativeAdList.add(nativeAd);
                            }

                            callLoadSuccess(gmNativeAdList);
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            SDKLOG.log(TAG, "onRenderFail");
                            // A view that is no longer in the map, for example one that has
                            // already closed, causes no call.
                            GdtNativeExpressAd gdtNativeExpressAd = mListenerMap.get(nativeExpressADView);
                            if (gdtNativeExpressAd != null) {
                                // The failure is reported with the fixed message "render fail" and
                                // code -1, not with any detail from the SDK.
                                gdtNativeExpressAd.callNativeRenderFail(nativeExpressADView, "render fail", -1);
                            }
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            SDKLOG.log(TAG, "onRenderSuccess");
                            GdtNativeExpressAd gdtNativeExpressAd = mListenerMap.get(nativeExpressADView);
                            if (gdtNativeExpressAd != null) {
                                // Success is reported with the fixed values -1 and -2, not with a
                                // size measured from the view.
                                gdtNativeExpressAd.callNativeRenderSuccess(-1, -2);
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            SDKLOG.log(TAG, "onADExposure");
                            GdtNativeExpressAd gdtNativeExpressAd = mListenerMap.get(nativeExpressADView);
                            if (gdtNativeExpressAd != null) {
                                gdtNativeExpressAd.callNativeAdShow();
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            SDKLOG.log(TAG, "onADClicked");
                            GdtNativeExpressAd gdtNativeExpressAd = mListenerMap.get(nativeExpressADView);
                            if (gdtNativeExpressAd != null) {
                                gdtNativeExpressAd.callNativeAdClick();
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            SDKLOG.log(TAG, "onADClosed");
                            GdtNativeExpressAd gdtNativeExpressAd = mListenerMap.get(nativeExpressADView);
                            if (gdtNativeExpressAd != null) {
                                // The wrapper is destroyed first and its entry is then removed, so
                                // any later event for the same view finds nothing and is ignored.
                                gdtNativeExpressAd.onDestroy();
                            }
                            mListenerMap.remove(nativeExpressADView);
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            // Only logged; nothing is passed on to the wrapper.
                            SDKLOG.log(TAG, "onADLeftApplication");
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (adError != null) {
                                SDKLOG.log(TAG, "onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                                GMCustomAdError gmCustomAdError = new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg());
                                callLoadFail(gmCustomAdError);
                            } else {
                                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                            }
                        }
                    });
                    // Asks for exactly one template ad.
                    nativeExpressAD.loadAD(1);
                }else {
                    SDKLOG.log(TAG, "其他类型");
                    callLoadFail(new GMCustomAdError(-1, "unsupported ad style"));
                }
            }
        });
    }


    /**
     * Requests the slot width when it is positive, and -1 otherwise; the height is always -2. For
     * example, a width of 360 gives ADSize(360, -2), and a width of 0 gives ADSize(-1, -2).
     */
    private ADSize getAdSize(GMAdSlotNative gmAdSlotNative) {
        int expressViewAcceptedWidth = gmAdSlotNative.getWidth();
        return expressViewAcceptedWidth > 0 ? new ADSize(expressViewAcceptedWidth, -2) : new ADSize(-1, -2);
    }

    /**
     * True only when the base class's getBiddingType returns 1. Any other value means the wrappers
     * get no bidding price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> adm) {
        super.receiveBidResult(isWin, winPrice, loseReason, adm);
    }
}
