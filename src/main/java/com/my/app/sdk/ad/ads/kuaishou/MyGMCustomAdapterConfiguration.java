/*
 * Starts KsAdSDK when the mediation layer asks this network to initialize, and gives the mediation
 * layer fixed adapter and network version strings. initializeADN takes the app id from the
 * mediation init config, the app name from the application label and the debug flag from
 * CommonData's log setting, then reports success.
 */
package com.my.app.sdk.ad.ads.kuaishou;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.my.common.data.CommonData;

import java.util.Map;

public class MyGMCustomAdapterConfiguration extends GMCustomAdapterConfiguration {
    @Override
    public String getAdapterSdkVersion() {
        return "2.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "2.0.0";
    }

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> localExtra) {
        // The name comes from the label resource, read through the context stored in CommonData,
        // so that context must already be set. If the label is plain text rather than a resource,
        // labelRes is 0, and getString throws for 0.
        String appName = CommonData.getInstance()
                .getContext()
                .getString(
                        CommonData.getInstance()
                                .getContext()
                                .getApplicationInfo().labelRes);
        KsAdSDK.init(context, new SdkConfig.Builder().appId(gmCustomInitConfig.getAppId()).appName(appName).showNotification(true).debug(CommonData.getInstance().isLog()).build());
        // Success is reported as soon as KsAdSDK.init returns, without waiting on any init
        // callback.
        callInitSuccess();
    }
}
