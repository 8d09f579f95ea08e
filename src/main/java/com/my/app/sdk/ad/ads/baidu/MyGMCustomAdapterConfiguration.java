/*
 * Starts the Baidu ad SDK when the mediation framework initializes this custom network. It builds
 * a BDAdConfig from the app id in the init config and the app's label, calls init, and then
 * reports success to the framework.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class MyGMCustomAdapterConfiguration extends GMCustomAdapterConfiguration {
    private static final String TAG="MyGMCustomAdapterConfig";

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {
        // The app name comes from the label resource of the context stored in CommonData, not from
        // the context argument.
        String name = CommonData.getInstance().getContext().getString(CommonData.getInstance().getContext().getApplicationInfo().labelRes);
        SDKLOG.log(TAG,"initializeADN");
        BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                .setAppsid(gmCustomInitConfig.getAppId())
                .setAppName(name)
                .build(context);
        bdAdConfig.init();
        // Success is reported as soon as init returns, without waiting for any callback from the
        // network SDK.
        callInitSuccess();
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
