package com.my.app.sdk.ad.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.my.common.utils.StringUtils;

import java.util.List;

/**
 * Adapter that lets the mediation layer request a Baidu express native ad; only the first returned
 * response is kept.
 */
public class MyGMCustomNativeAdapter extends GMCustomNativeAdapter {
    ExpressResponse  expressResponse;

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {

        final String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();

        int adWidth = gmAdSlotNative.getWidth();
        int adHeight = gmAdSlotNative.getHeight();

        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(adWidth)
                .setHeight(adHeight)
                .build();
        BaiduNativeManager baiduNativeAdManager = new BaiduNativeManager(context, adnNetworkSlotId);
        baiduNativeAdManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list!=null&&list.size()>0){
                    // Only the first response is stored; later entries in the list are dropped.
                    expressResponse = list.get(0);
                    // The result of this check is discarded, so the eCPM level is read but never
                    // used.
                    StringUtils.isNull(expressResponse.getECPMLevel());
                }

            }

            // Failure and no-ad callbacks do nothing here, so the mediation layer gets no load
            // result from this adapter.
            @Override
            public void onNativeFail(int i, String s) {

            }

            @Override
            public void onNoAd(int i, String s) {

            }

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
