package com.my.app.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.my.common.data.CommonData;

/**
 * Rangers AppLog, started once with CommonData's AppLog app id and channel.
 */
public class RangersAppLogSdk {

    public static void init(Context context) {
        // Only the first init in the process starts AppLog. Later calls of either form do nothing,
        // and a changed app id or channel is not applied.
        if (!AppLog.hasStarted()) {
            AppLog.init(context, config());
        }
    }

    /**
     * The delayed form, started from an activity already on screen.
     */
    public static void init(Context context, Activity activity) {
        if (!AppLog.hasStarted()) {
            AppLog.init(context, config(), activity);
        }
    }

    private static InitConfig config() {
        return new InitConfig(CommonData.getInstance().getAppLogAppId(), CommonData.getInstance().getChannelId());
    }
}
