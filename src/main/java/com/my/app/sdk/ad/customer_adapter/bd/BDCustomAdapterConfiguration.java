/*
 * Starts the Baidu ad SDK when the mediation layer initializes this network. It reads the app's
 * display name, builds a BDAdConfig with that name and the app id from the mediation init config,
 * runs its init, and then reports success. The two version getters return fixed text.
 */
package com.my.app.sdk.ad.customer_adapter.bd;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import java.util.Map;

public class BDCustomAdapterConfiguration extends GMCustomAdapterConfiguration {
 
    private static final String TAG = "BDCustomAdapterConfiguration";
    private boolean init = false;

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {
        SDKLOG.log(TAG, "initializeADN");

        // The label is looked up through the context held by CommonData, not the context passed
        // in, but the built config still takes the passed-in context.
        Context appContext = CommonData.getInstance().getContext();
        String appName = appContext.getString(appContext.getApplicationInfo().labelRes);

        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(gmCustomInitConfig.getAppId())
                .setAppName(appName)
                .build(context);
        config.init();
        // Success is reported as soon as init() returns; nothing here waits for or checks a result
        // from Baidu.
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
