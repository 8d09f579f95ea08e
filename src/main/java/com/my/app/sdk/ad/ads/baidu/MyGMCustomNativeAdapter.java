/*
 * Bridges the mediation layer's custom native slot to Baidu's express native ads. A load call
 * builds a sized request, asks a new BaiduNativeManager for ads and, on success, wraps the chosen
 * response in a GMCustomNativeAd whose render and view calls go to that response. Baidu's render,
 * exposure and click callbacks are then passed on through the wrapper. Load failures and no-fill
 * both end in a single callLoadFail.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.my.common.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * Adapter that lets the mediation layer request a Baidu express native ad; only the first returned
 * response is kept and reported, its render, exposure and click passed on to the mediation layer.
 */
public class MyGMCustomNativeAdapter extends GMCustomNativeAdapter {
    /**
     * Shared by the load callback and every wrapper's render and getExpressView, which read this
     * field when called, so a later load replaces what an earlier wrapper renders and returns.
     */
    ExpressResponse  expressResponse;

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {

        // The mediation config supplies the Baidu slot id, so one adapter class serves any native
        // slot set up on the mediation side.
        final String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();

        // The slot's width and height are copied into the Baidu request so the express view is
        // laid out for the size the host asked for.
        int adWidth = gmAdSlotNative.getWidth();
        int adHeight = gmAdSlotNative.getHeight();

        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(adWidth)
                .setHeight(adHeight)
                .build();
        // A new manager is made for each load; none is kept after the request.
        BaiduNativeManager baiduNativeAdManager = new BaiduNativeManager(context, adnNetworkSlotId);
        baiduNativeAdManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list!=null&&list.size()>0){
                    expressResponse = list.get(0);
                    StringUtils.isNull(expressResponse.getECPMLevel());
                    // The wrapper keeps no state of its own and works through the expressResponse
                    // field.
                    GMCustomNativeAd nativeAd = new GMCustomNativeAd() {
                        @Override
                        public void render() {
                            expressResponse.render();
                        }

                        @Override
                        public View getExpressView() {
                            return expressResponse.getExpressAdView();
                        }
                    };
                    // The listener is attached before callLoadSuccess, so no render, exposure or
                    // click callback can fire before the wrapper is hooked up.
                    expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                        @Override
                        public void onAdRenderSuccess(View view, float width, float height) {
                            // The width and height Baidu rendered at are forwarded, letting the
                            // mediation layer size the container; the rendered view argument is
                            // not used here.
                            nativeAd.callNativeRenderSuccess(width, height);
                        }

                        @Override
                        public void onAdExposed() {
                            nativeAd.callNativeAdShow();
                        }

                        @Override
                        public void onAdClick() {
                            nativeAd.callNativeAdClick();
                        }
                    });
                    // The mediation API takes a list, so the one wrapper goes in a single-element
                    // list.
                    callLoadSuccess(Collections.singletonList(nativeAd));
                }

            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Baidu's own error code and message are passed through unchanged.
                callLoadFail(new GMCustomAdError(errorCode, message));
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // No-fill is reported the same way as a failed load.
                callLoadFail(new GMCustomAdError(errorCode, message));
            }

            // Video download and landing-page events are not passed on.
            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }
}
