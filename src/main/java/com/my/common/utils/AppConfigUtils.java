package com.my.common.utils;

import org.json.JSONObject;

public class AppConfigUtils {
    private static final String TAG = "AppConfigUtils";

    // 日志开关
    private static final String DEBUG = "debug";

    private static final String APP_CONFIG = "com.my.app_config";

    // 微信登录
    private static final String WECHAT_APPID = "wechat_appid";

    // 友盟
    private static final String UMENG_APP_KEY = "umeng_app_key";

    //渠道信息配置
    private static final String CHANNEL_NAME = "channel_name";
    private static final String CHANNEL_ID = "channel_id";

    //穿山甲
    private static final String GROMORE_APPID = "gromore_appid";

    //BuGLY
    private static final String BUGLY_APPID = "BUGLY_APPID";

    private static volatile AppConfigUtils instance;
    private JSONObject jsonObject;

    public static AppConfigUtils getInstance() {
        if (instance == null) {
            synchronized (AppConfigUtils.class) {
                instance = new AppConfigUtils();
            }
        }
        return instance;
    }
}
