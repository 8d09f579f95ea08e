/*
 * Initializes the TT ad SDK when the mediation layer asks this custom network to start, and
 * reports the result back through the base class's init callbacks. The SDK app id comes from the
 * init config and the app name from the application label. Every other setting is fixed in code.
 */
package com.my.app.sdk.ad.ads.pangle;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.my.common.data.CommonData;

import java.util.Map;

public class MyGMCustomAdapterConfiguration extends GMCustomAdapterConfiguration {
    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig,  Map<String, Object> map) {
        String appid = gmCustomInitConfig.getAppId();
        // The name comes from the application context held by CommonData, not from the context
        // passed in, by resolving the label resource of its ApplicationInfo.
        String appName = CommonData.getInstance().getContext().getString(CommonData.getInstance().getContext().getApplicationInfo().labelRes);
        TTAdConfig config = new TTAdConfig.Builder().appId(appid).useTextureView(true)
                .appName(appName).titleBarTheme(1)
                .allowShowNotify(true).debug(true).directDownloadNetworkType(4)
                .supportMultiProcess(false).asyncInit(true).build();

        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                callInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                MyGMCustomAdapterConfiguration.this.callInitFail(code, msg);
            }
        });
    }

    @Override
    public String getAdapterSdkVersion() {
        return "2.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "2.0.0";
    }
}
