/*
 * Initializes KsAdSDK when the aggregation layer starts this custom network, then reports success.
 * initializeADN logs any extra init entries, reads the app's label from its resources as the app
 * name, and builds an SdkConfig from the config's app id, that name and the log switch held in
 * CommonData.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import java.util.Iterator;
import java.util.Map;

public class KSCustomAdapterConfiguration extends GMCustomAdapterConfiguration {

    private boolean init = false;

    private static final String TAG = "KSCustomAdapterConfiguration";

    private Context mContext;

    @Override
    public void initializeADN(Context context,
                              GMCustomInitConfig gmCustomInitConfig,
                              Map<String, Object> map) {
        mContext = context;
        SDKLOG.log(TAG,"KSCustomAdapterConfiguration");
        if (map!=null){
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                String key=iterator.next();
                SDKLOG.log(TAG,"key : "+key+" value : "+ map.get(key));
            }
        }

        // labelRes is the resource id of the application label; getString resolves it to the name
        // passed to the SDK.
        String appNAme = context.getResources().getString(context.getApplicationInfo().labelRes);

        KsAdSDK.init(context,
                new SdkConfig.Builder()
                        .appId(gmCustomInitConfig.getAppId())
                        .appName(appNAme)
                        .showNotification(true) // 是否展示下载通知栏，开启则会在通知栏中展示应用下载进度
                        .debug(CommonData.getInstance().isLog())
                        .build());
        // Success is reported synchronously, right after KsAdSDK.init returns.
        callInitSuccess();
    }

    @Override
    public String getNetworkSdkVersion() {
        // The KsAdSDK version is logged and then returned as the network SDK version.
        SDKLOG.log(TAG,"getNetworkSdkVersion"+ KsAdSDK.getSDKVersion());
        return KsAdSDK.getSDKVersion  ();
    }

    @Override
    public String getAdapterSdkVersion() {
        // Fixed version string for this adapter, separate from the KsAdSDK version.
        return "2.0.0";
    }
}
