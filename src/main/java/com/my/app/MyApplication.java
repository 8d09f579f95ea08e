/*
 * Application entry point that prepares shared state when the process starts, keeps CommonData's
 * current activity up to date, starts third-party SDKs only once the user agreement is accepted,
 * and ends the app. onCreate stores the instance and context before the other helpers run;
 * init3Sdk later starts Umeng, GroMore and push, and a successful push registration leads to the
 * device id being stored in CommonData.
 */
package com.my.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.hjq.toast.ToastUtils;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.UmengSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.AppConfigUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    /**
     * Shows the level hint toasts after a reward or full-screen ad.
     */
    public static boolean AdShowToast = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The context goes into CommonData first because helpers such as ApkUtils read it from
        // there on every call.
        CommonData.getInstance().setContext(this);
        ToastUtils.init(this);
        AppConfigUtils.getInstance().init();
        // Only pre-init before the user agreement; init3Sdk starts the SDKs once it is accepted.
        UmengSdk.getInstance().preInit(this);
        // Both creation and resume set the current activity, so after going back to an earlier
        // screen CommonData holds the resumed one; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CommonData.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CommonData.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 初始化三方SDK, once the user agreement is accepted.
     */
    public void init3Sdk() {
        UmengSdk.getInstance().init(this);
        GroMoreSdk.getInstance().init(this);
        // Registration reports back asynchronously; the device id is read only in onSuccess, and a
        // failure is only logged.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                initAliyunDeviceToken();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                SDKLOG.log(TAG, "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Stores the push device id in CommonData once the push service has one.
     */
    public void initAliyunDeviceToken() {
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // An id rejected by StringUtils.isNull leaves the stored token as it was.
        if (!StringUtils.isNull(deviceId)) {
            CommonData.getInstance().setAliyunDeviceToken(deviceId);
        }
    }

    /**
     * Asks Umeng for the OAID; CommonData keeps it when one comes back.
     */
    public void getUmengOaid() {
        // The OAID arrives in a callback, so CommonData is updated later, not by the time this
        // method returns.
        UMConfigure.getOaid(this, oaid -> {
            if (!StringUtils.isNull(oaid)) {
                CommonData.getInstance().setUmengOaid(oaid);
            }
        });
    }

    /**
     * 退出应用
     */
    public void close() {
        Activity activity = CommonData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        if (CommonData.getInstance().getCocos2dxActivity() != null) {
            CommonData.getInstance().getCocos2dxActivity().finish();
        }
        // The activity in front and the Cocos activity are finished first, each only if present;
        // System.exit then ends the process, so nothing after a call to close runs.
        System.exit(0);
    }
}
