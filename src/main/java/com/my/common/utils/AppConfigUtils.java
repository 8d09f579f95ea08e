/*
 * Loads a JSON settings file from the app assets, copies selected values into CommonData, and
 * serves the rest on request. Lookups made before init, or after the file fails to read or parse,
 * fall back to JVM system properties and otherwise give null. A system property named app_config
 * plus the key overrides any key. Ad unit ids are stored per AdType from two nested objects.
 */
package com.my.common.utils;

import com.my.common.data.CommonData;
import com.my.sdk.ad.AdType;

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

    //Bugly
    private static final String BUGLY_APPID = "BUGLY_APPID";

    private static final String UMENG_MESSAGE_SECRET = "umeng_message_secret";
    private static final String PANGLE_APPID = "pangle_appid";
    private static final String PANGLE_SPLASH_LOCAL_AD_UNIT_ID = "pangle_splash_local_ad_unit_id";
    private static final String APP_LOG_APPID = "app_log_appid";
    private static final String MCH_APPID = "mch_appid";
    private static final String APP_CODE = "app_code";
    // 后台与微信接口地址
    private static final String BASE_URL = "base_url";
    private static final String WECHAT_API_URL = "wechat_api_url";
    private static final String GATEWAY = "gateway";
    // 协议地址
    private static final String USER_AGREEMENT_URL = "user_agreement_url";
    private static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    // 广告位: AdType name -> ad unit id, and the second units
    private static final String AD_UNIT_IDS = "ad_unit_ids";
    private static final String AD_UNIT_IDS_2 = "ad_unit_ids_2";

    private static volatile AppConfigUtils instance;
    private JSONObject jsonObject;

    /**
     * Creates the instance lazily on the first call and returns it after that; init is not run
     * here.
     */
    public static AppConfigUtils getInstance() {
        if (instance == null) {
            synchronized (AppConfigUtils.class) {
                instance = new AppConfigUtils();
            }
        }
        return instance;
    }

    /**
     * Reads the settings file shipped in the assets into CommonData.
     */
    public void init() {
        try {
            // A missing asset makes openFile return null, and that case and malformed JSON both
            // land in the catch.
            jsonObject = new JSONObject(AccessUtils.openFile(APP_CONFIG));
        } catch (Exception e) {
            SDKLOG.log(TAG, "settings not read: " + e);
            // The empty object keeps later lookups working, so every setting then comes from
            // system properties or is null.
            jsonObject = new JSONObject();
        }
        CommonData data = CommonData.getInstance();
        // Boolean.parseBoolean gives true only for "true" in any letter case; an absent or other
        // value gives false, and GATEWAY below works the same way.
        data.setLog(Boolean.parseBoolean(getString(DEBUG)));
        data.setWeChatAppid(getString(WECHAT_APPID));
        data.setUmengAppKey(getString(UMENG_APP_KEY));
        data.setUmengMessageSecret(getString(UMENG_MESSAGE_SECRET));
        data.setChannelId(getString(CHANNEL_ID));
        data.setGromoreAppId(getString(GROMORE_APPID));
        data.setPangleAppid(getString(PANGLE_APPID));
        data.setPangLocalAdUnitId(getString(PANGLE_SPLASH_LOCAL_AD_UNIT_ID));
        data.setAppLogAppId(getString(APP_LOG_APPID));
        data.setMchAppId(getString(MCH_APPID));
        data.setAppCode(getString(APP_CODE));
        data.setGateway(Boolean.parseBoolean(getString(GATEWAY)));
        data.setUserAgreement(getString(USER_AGREEMENT_URL));
        data.setPrivacyPolicy(getString(PRIVACY_POLICY_URL));
        JSONObject ids = jsonObject.optJSONObject(AD_UNIT_IDS);
        JSONObject ids2 = jsonObject.optJSONObject(AD_UNIT_IDS_2);
        for (AdType adType : AdType.values()) {
            // Lookup uses the exact constant name; a type with no entry leaves its CommonData slot
            // untouched, and entries that match no constant are ignored.
            if (ids != null && ids.has(adType.name())) data.setAdUnitId(adType, ids.optString(adType.name()));
            if (ids2 != null && ids2.has(adType.name())) data.setAdUnitId2(adType, ids2.optString(adType.name()));
        }
    }

    /**
     * One setting; a run on this machine can give another value with -Dapp_config.KEY=VALUE.
     */
    public String getString(String key) {
        // optString with a null fallback gives null for an absent key, and a value that is not a
        // string comes back as its string form.
        String value = jsonObject == null ? null : jsonObject.optString(key, null);
        // The property wins over the file: with -Dapp_config.debug=true, getString("debug")
        // returns "true" whatever the file says.
        return System.getProperty("app_config." + key, value);
    }

    /**
     * init does not copy this URL or the API URL below into CommonData, so each call looks it up
     * again.
     */
    public String getBaseUrl() {
        return getString(BASE_URL);
    }

    public String getWeChatApiUrl() {
        return getString(WECHAT_API_URL);
    }
}
