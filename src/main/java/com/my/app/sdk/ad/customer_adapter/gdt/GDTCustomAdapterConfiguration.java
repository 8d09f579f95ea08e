/*
 * Initializes the GDT SDK for the mediation layer. It runs GDTAdSdk.init with the app id from the
 * init config on a new thread, sets the personalized state to 1 and then reports init success.
 * Both version getters return the fixed string "2.0.0".
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.Map;

public class GDTCustomAdapterConfiguration extends GMCustomAdapterConfiguration {
    private final static String TAG = "GDTCustomAdapterConfiguration";

    @Override
    public void initializeADN(Context context, final GMCustomInitConfig gmCustomInitConfig, Map<String, Object> serviceSetting) {
        // Init runs off the caller's thread, and callInitSuccess fires on that new thread only
        // after GDTAdSdk.init and setPersonalizedState have returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GDTAdSdk.init(context, gmCustomInitConfig.getAppId());
                GlobalSetting.setPersonalizedState(1);
                // 调用初始化成功回调
                callInitSuccess();
            }
        }).start();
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
