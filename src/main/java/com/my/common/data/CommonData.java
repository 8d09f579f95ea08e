/*
 * Holds process-wide settings and device data for the SDK in one lazily created singleton, backed
 * by an MMKV store opened in multi-process mode so other processes of the app see the same values.
 * setContext must run first: it initializes MMKV and opens the store, and most other methods
 * dereference that store. Most accessors are plain key reads and writes with a default per key; a
 * few (device id, OAID, Android id, register time) also keep a memory copy that wins once set.
 * getAb and getMobinfo assemble identity and environment summaries from stored values, system
 * helpers and the cached probe report.
 */
package com.my.common.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.my.common.utils.ApkUtils;
import com.my.common.utils.DateUtils;
import com.my.common.utils.Md5Utils;
import com.my.common.utils.NetworkUtils;
import com.my.common.utils.OSUtils;
import com.my.common.utils.RootUtils;
import com.my.common.utils.SystemUtils;
import com.my.common.utils.VirtualApkCheckUtil;
import com.my.sdk.ad.AdType;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class CommonData {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CommonData instance;
    private MMKV mmkv;
    private Context context;
    /**
     * The order here sets the digit order of getPermissionState: storage read, storage write, then
     * phone state.
     */
    public static final String[] PERMISSIONS_NEED = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The first check skips locking once the instance exists; the second, under the class lock,
     * stops two racing threads from each building one.
     */
    public static CommonData getInstance() {
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return instance;
    }

    /**
     * Precondition for most methods: until this runs mmkv is null and any store access throws
     * NullPointerException. Calling it again re-initializes MMKV and reopens the same store id in
     * the same directory, so stored values survive.
     */
    public void setContext(Context context) {
        this.context = context;
        // MMKV keeps its files in a subfolder of the app cache directory rather than its default
        // location.
        MMKV.initialize(context, context.getCacheDir().getPath() + "/my_cache");
        // Multi-process mode lets other processes of the app share this file; the third argument
        // is the encryption key, and the path must match the one given to initialize.
        this.mmkv = MMKV.mmkvWithID("my_sdk_common_data_s", MMKV.MULTI_PROCESS_MODE, "my_sdk_s", context.getCacheDir().getPath() + "/my_cache");
    }

    /**
     * Hashes a logical key with MD5 before it reaches the store; only the register time goes
     * through it, so that entry cannot be found under its plain name.
     */
    private String getKey(String key) {
        return Md5Utils.md5(key);
    }

    public Context getContext() {
        return context ;
    }


    /**
     * Lives only in memory; the getter hands out the live map, so callers change shared state
     * directly and nothing here synchronizes it.
     */
    Map<String, Object> eventExpandParams = new HashMap<>();
    public Map<String, Object> getEventExpandParams() {
        return eventExpandParams;
    }


    private String os;
    /**
     * Computed once from OSUtils on first read and cached; setOs overrides it for the rest of the
     * process.
     */
    public String getOs() {
        if (os == null) {
            os = OSUtils.getOS();
        }
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }


    private String deviceId;

    /**
     * Memory copy first, then the store. A missing value returns null and is not cached, so each
     * call reads the store again until setDeviceId runs.
     */
    public String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = mmkv.getString("device_id", null);
        return deviceId;
    }

    /**
     * Updates memory and storage together, so getDeviceId and getTdid see the value even after a
     * restart.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId ;
        mmkv.putString("device_id", deviceId).apply();
    }

    /**
     * wifiSSID and publicIP live only in memory and are null in each new process until set.
     */
    String wifiSSID;
    public String getWiFiSSID() {
        return wifiSSID;
    }
    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }


    private String publicIP;

    public String getPublicIP() {
        return publicIP;
    }

    public void setPublicIP(String publicIP) {
        this.publicIP = publicIP;
    }


    private String umengOaid;
    /**
     * Same memory-then-store lookup as getDeviceId, under the key oaid.
     */
    public String getUmengOaid() {
        if (umengOaid != null) {
            return umengOaid;
        }
        umengOaid = mmkv.getString("oaid", null);
        return umengOaid;
    }

    public void setUmengOaid(String oaid) {
        mmkv.putString("oaid", oaid).apply();
        this.umengOaid = oaid;
    }

    /**
     * Boolean consent flag under its own key; the String overload of setUserAgreement further down
     * writes a different key, so the two never overwrite each other.
     */
    public boolean isUserAgreement(){
        return mmkv.getBoolean("proto_user_agreement", false);
    }

    public void setUserAgreement(boolean isUserAgreement){
        mmkv.putBoolean("proto_user_agreement", isUserAgreement).apply();
    }

    private String androidId;

    /**
     * Lookup order is memory, then store, then the system helper; the first non-null source wins.
     */
    public String getAndroidId() {
        if (androidId != null) {
            return androidId;
        }
        androidId = mmkv.getString("android_id", null);
        if (androidId == null) {
            androidId = SystemUtils.getInstance().getAndroidId();
            // This write has no apply(), unlike the others, but MMKV writes each put at once. A
            // null from SystemUtils stores nothing and is fetched again on the next call. A non-null value is cached in
            // memory and storage, so later changes to the system id are not seen.
            mmkv.putString("android_id", androidId);
        }
        return androidId;
    }

    public void setCode(int code) {
        mmkv.putInt("code", code).apply();
    }

    /**
     * Reads 0 when nothing has been stored.
     */
    public int getCode() {
        return mmkv.getInt("code", 0);
    }

    /**
     * Alias of getDeviceId, so it shares that value and its null case.
     */
    public String getTdid() {
        return getDeviceId();
    }

    public void setAliyunDeviceToken(String token) {
        mmkv.putString("aliyun_device_token", token).apply();
    }
    public String getAliyunDeviceToken() {
        return mmkv.getString("aliyun_device_token", null);
    }

    private String registerTime ;
    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
        mmkv.putString(getKey("register_time"), registerTime).apply();
    }
    /**
     * The default passed to the store read is the field itself, which is null at that point, so an
     * unset time returns null.
     */
    public String getRegisterTime() {
        if (registerTime != null) {
            return registerTime;
        }
        registerTime = mmkv.getString(getKey("register_time"), registerTime);
        return registerTime;
    }

    private String getMVTPromotionInfo() {
        return "";
    }



    private String getReyunDeviceId() {
        return "";
    }


    /**
     * Creates a per-install bucket number once. nextInt(1000) yields 0 to 999, so the sentinel -1
     * never matches a real value; after the first call the same number returns until the store is
     * cleared.
     */
    public int getRandomId(){
        int randomId = mmkv.getInt( "randomid",-1);
        if(randomId ==-1){
            randomId = new Random().nextInt(1000);
            mmkv.putInt("randomid",randomId).apply();
        }
        return  randomId;
    }

    /**
     * Joins two stored integers with a colon; with neither key present the result is "-1:-1".
     */
    public String getAntiFraud(){
        int tdcode = mmkv.getInt("tdcode", -1);
        int pmcode = mmkv.getInt("pmcode", -1);
        return "" + tdcode + ":" + pmcode;
    }

    /**
     * Generated once and then persisted. Two random UUIDs joined by "-00-" give a 76-character
     * string (36 + 4 + 36).
     */
    public String getUdid() {
        String udid = mmkv.getString("udid",null);
        if (udid == null) {
            UUID first = UUID.randomUUID();
            UUID second = UUID.randomUUID();
            udid = first.toString()+"-00-"+second.toString();
            mmkv.putString("udid",udid).apply();
            return udid;
        }
        return udid;
    }

    private String userId;

    /**
     * Writes through the store's editor interface; getUserId reads the same key back and gives
     * null if it was never set.
     */
    public void setUserId(String userId) {
        mmkv.edit().putString("userId", userId).apply();
    }
    public String getUserId() {
        return mmkv.getString("userId", null);
    }

    /**
     * Steps the shared counter from its clamped value: at 0, false stores -1, which getAdComplete
     * reports as 0, and a later true then stores 1.
     */
    public void setAdComplete(boolean isComplete) {
        mmkv.putInt("ad_complete", isComplete ? getAdComplete() + 1 : getAdComplete() - 1).apply();
    }
    /**
     * Negative stored values read as 0.
     */
    public int getAdComplete() {
        int adCompletes = mmkv.getInt("ad_complete", 0) ;
        return adCompletes> 0 ? adCompletes : 0 ;
    }

    /**
     * Overwrites the same key that setAdComplete steps, replacing any running count.
     */
    public void setAdCompleteTimes(int times) {
        mmkv.putInt("ad_complete", times).apply();
    }

    /**
     * 不要随意调用!!!
     */
    public void clearAll() {
        // Wipes every key in this store, so generated values such as udid, random id, active time
        // and probe report are created afresh; values already held in memory fields (device id,
        // OAID, Android id, register time) stay until the process ends.
        mmkv.clearAll();
    }

    public void setUserState(int userState) {
        mmkv.putInt("UserState", userState).apply();
    }
    public int getUserState() {
        return mmkv.getInt("UserState", 0);
    }

    public void setHeadimgurl(String headimgurl) {
        mmkv.putString("headimgurl", headimgurl).apply();
    }
    public String getHeadimgurl() {
        return mmkv.getString("headimgurl", "");
    }

    public void setNickname(String nickname) {
        mmkv.putString("nickname", nickname).apply();
    }

    public String getNickname() {
        return mmkv.getString("nickname", "");
    }

    public void setWeChatOpenId(String openId) {
        mmkv.putString("openid", openId).apply();
    }

    public String getWeChatOpenId() {
        return mmkv.getString("openid", "");
    }

    /**
     * Removes only the three profile keys; user id, user state and all other settings remain.
     */
    public void signOut() {
        mmkv.remove("openid").apply();
        mmkv.remove("headimgurl").apply();
        mmkv.remove("nickname").apply();
    }


    public void setLevel(String level) {
        mmkv.putString("level", level).apply();
    }

    /**
     * Stored as text and parsed on read. Absent means level 1; text that is not an integer, such
     * as "2a", throws NumberFormatException to the caller.
     */
    public int getLevel() {
        String level = mmkv.getString("level", null);
        if (level == null) {
            return 1;
        }
        return Integer.valueOf(level);
    }

    public void setAmount(String amount) {
        mmkv.putString("amount", amount).apply();
    }

    /**
     * Absent means 1.0; other text goes through Double.valueOf, so "12.5" gives 12.5 and
     * unparsable text throws.
     */
    public double getAmount() {
        String amount = mmkv.getString("amount", null);
        if (amount == null) {
            return 1d;
        }
        return Double.valueOf(amount);
    }


    // Cached "root:xposed:emulator:virtual" flags, each 1 or 0
    public String getProtectorReport() {
        // Any exception from the four probes yields "0" instead of the four-part string, and
        // nothing is cached, so the next call runs every probe again.
        try {
            String report = mmkv.getString("prinfo", null);
            if (report == null)
            {
                StringBuilder flags = new StringBuilder();
                // Flag order is fixed: su availability, then the two SystemUtils checks, then the
                // VirtualApkCheckUtil socket check; a device flagged only by the emulator check
                // yields "0:0:1:0".
                flags.append(RootUtils.isSuEnable() ? 1 : 0).append(":")
                        .append(SystemUtils.getInstance().isXposedExistByThrow() ? 1 : 0).append(":")
                        .append( SystemUtils.getInstance().isEmulator() ? 1 : 0).append(":")
                        .append(VirtualApkCheckUtil.getSingleInstance().checkByCreateLocalServerSocket() ? 1 : 0);
                report = flags.toString();
                // Once stored, the report is not recomputed until clearAll, even if the device
                // state changes.
                mmkv.putString("prinfo", report).apply();
            }

            return  report;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Returns the text "{}" when unset, so callers that parse it as JSON get an empty object.
     */
    public String getUmengConfig() {
        String umengConfig = mmkv.getString("umeng_config", null);
        if (umengConfig == null) {
            return "{}";
        }
        return umengConfig;
    }

    public void setUmengConfig(String config) {
        mmkv.putString("umeng_config", config).apply();
    }


    public boolean enabledReViewVideo() {
        return mmkv.getBoolean("enabled_review_video", false);
    }

    public void setEnabledReViewVideo(boolean enabledReViewVideo){
        mmkv.putBoolean("enabled_review_video", enabledReViewVideo).apply();
    }

    public boolean isLog() {
        return mmkv.getBoolean("enabled_log", false);
    }

    public void setLog(boolean isLog) {
        mmkv.putBoolean("enabled_log", isLog).apply();
    }

    public void setUmengAppKey(String appKey) {
        mmkv.putString("umeng_app_key", appKey).apply();
    }
    public String getUmengAppKey() {
        return mmkv.getString("umeng_app_key", null) ;
    }


    public void setChannelId(String channelId) {
        mmkv.putString("channel_id", channelId).apply();
    }

    /**
     * An unset channel reads as "main"; getAb and getMobinfo embed this value.
     */
    public String getChannelId() {
        return mmkv.getString("channel_id", "main") ;
    }


    public void setUmengMessageSecret(String secret) {
        mmkv.putString("umeng_message_secret", secret).apply();
    }

    public String getUmengMessageSecret() {
        return mmkv.getString("umeng_message_secret", null);
    }

    /**
     * The public field and the setter write the same reference; nothing here clears it, so it
     * keeps the last activity given.
     */
    public Activity currentActivity;
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
    public Activity getCurrentActivity()  {
        return currentActivity;
    }

    private Cocos2dxActivity cocos2dxActivity;
    public void setCocos2dxActivity(Cocos2dxActivity cocos2dxActivity) {
        this.cocos2dxActivity = cocos2dxActivity;
    }
    public Cocos2dxActivity getCocos2dxActivity() { return cocos2dxActivity; }

    public void setMchAppId(String mchAppId) {
        mmkv.putString("mch_app_id", mchAppId).apply();
    }
    public String getMchAppId() {
        return mmkv.getString("mch_app_id",  null);
    }

    public void setAppCode(String appCode) {
        mmkv.putString("app_code", appCode).apply();
    }
    public String getAppCode() {
        return mmkv.getString("app_code",  null);
    }


    /**
     * Both flags live only in memory and start false in each new process; the setter for
     * rewardedVideo is named setRewardVideo.
     */
    private boolean rewardedVideo;
    private boolean fullVideo;
    public void setFullVideo(boolean fullVideo) {
        this.fullVideo = fullVideo;
    }

    public boolean isRewardedVideo() {
        return rewardedVideo;
    }
    public boolean isFullVideo() {
        return fullVideo;
    }

    public void setRewardVideo(boolean rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }


    public void setPrivacyPolicy(String url) {
        mmkv.putString("privacy_policy", url).apply();
    }

    public String getPrivacyPolicy()  {
        return mmkv.getString("privacy_policy", null);
    }

    /**
     * Stores a URL under a key distinct from the consent boolean of the same-named method.
     */
    public void setUserAgreement(String url) {
        mmkv.putString("__user_agreement", url).apply();
    }

    public String getUserAgreement()  {
        return mmkv.getString("__user_agreement", null);
    }

    public String getAppLogAppId() {
        return  mmkv.getString("app_log_app_id",  null);
    }

    public void setAppLogAppId(String appLogAppId) {
        mmkv.putString("app_log_app_id",  appLogAppId).apply();
    }

    public String getWeChatAppId() {
        return mmkv.getString("wechat_app_id", null);
    }
    public void setWeChatAppid(String appid) {
        mmkv.putString("wechat_app_id", appid).apply();
    }


    public String getGromoreAppId() {
        return mmkv.getString("gromore_app_id", null);
    }
    public void setGromoreAppId(String appid) {
        mmkv.putString("gromore_app_id", appid).apply();
    }

    public String getPangleAppId() {
        return mmkv.getString("pangle_app_id", null);
    }

    public void setPangleAppid(String appid) {
        mmkv.putString("pangle_app_id", appid).apply();
    }


    public String getPangLocalAdUnitId() {
        return mmkv.getString("pangle_splash_local_ad_unit_id", null);
    }

    public void setPangLocalAdUnitId(String adUnitId) {
        mmkv.putString("pangle_splash_local_ad_unit_id", adUnitId).apply();
    }

    public void setWeChatAppSecret(String secret) {
        mmkv.putString("wechat_secret", secret).apply();
    }

    public String getWeChatSecret() {
        return mmkv.getString("wechat_secret", null);
    }


    /**
     * Ad unit ids are kept per ad type by appending the type's value to the key; setAdUnitId2 uses
     * a separate prefix, so two ids can be stored for one type.
     */
    public void setAdUnitId(AdType adType, String adUnitId) {
        mmkv.putString("_ad_unit_id_" + adType.getValue(), adUnitId).apply();
    }
    public String getAdUnitId(AdType adType) {
        return mmkv.getString("_ad_unit_id_" + adType.getValue(), null);
    }


    public void setAdUnitId2(AdType adType, String adUnitId) {
        mmkv.putString("_ad_unit_id_2" + adType.getValue(), adUnitId).apply();
    }
    public String getAdUnitId2(AdType adType) {
        return mmkv.getString("_ad_unit_id_2" + adType.getValue(), null);
    }


    public void refreshOnLineTime() {
        // The key embeds today's date from DateUtils, so each day gets a fresh counter starting at
        // 0; keys from earlier days stay in the store.
        String todayString = "TodayOnLineTimeSeconds" + DateUtils.yyyy_MM_dd.format(new Date());
        int seconds = getOnLineSeconds();
        // Adds one per call; the count means seconds only if callers invoke this once per second.
        mmkv.putInt(todayString, ++seconds).apply();
    }

    public int getOnLineSeconds() {
        String todayString = "TodayOnLineTimeSeconds" + DateUtils.yyyy_MM_dd.format(new Date());
        return mmkv.getInt(todayString, 0) ;
    }

    /**
     * Integer division drops the remainder: 125 stored seconds give 2 minutes.
     */
    public int getOnLineMinutes() {
        return getOnLineSeconds() / 60 ;
    }

    public void setGateway(boolean gateway) {
        mmkv.putBoolean("gateway", gateway).apply();
    }
    public boolean isGateway() {
        return mmkv.getBoolean("gateway", false);
    }

    public String getAliyunAppKey() {
        return mmkv.getString("aliyun_appkey", null);
    }

    public void setAliyunAppKey(String appkey) {
        mmkv.putString("aliyun_appkey", appkey).apply();
    }


    public void setSkipAdWarning(int count) {
        mmkv.putInt("SkipAdWarning", count).apply();
    }
    public int getSkipAdWarning() {
        return mmkv.getInt("SkipAdWarning", 0);
    }

    public void setSkipAdTxt(String skipAdTxt) {
        mmkv.putString("SkipAdTxt", skipAdTxt).apply();
    }
    public String getSkipAdTxt() {
        return mmkv.getString("SkipAdTxt", "");
    }

    /**
     * Global switch under enabled_ad, default true. The AdType overload writes a separate per-type
     * key, and getEnabled(AdType) reads only that per-type key, not this one.
     */
    public void setEnabledAd(boolean isEnabled) {
        mmkv.putBoolean("enabled_ad", isEnabled).apply();
    }
    public boolean getEnabledAd() {
        return mmkv.getBoolean("enabled_ad", true);
    }


    public void setEnabledAd(AdType adType,boolean isEnabled){
        mmkv.putBoolean("enabled_ad_"+adType.getValue(), isEnabled ).apply();
    }
    public boolean getEnabled(AdType adType){
        return mmkv.getBoolean("enabled_ad_"+adType.getValue(), true);
    }


    public void setHasRealName(boolean hasRealName) {
        mmkv.putBoolean("hasRealName", hasRealName).apply();
    }
    public boolean getHasRealName() {
        return mmkv.getBoolean("hasRealName", false);
    }

    /**
     * These switches default per key: webhook, delayed log init and tracking read true when unset,
     * while the two attribution flags read false.
     */
    public void setEnabledWebHook(boolean isEnabled) {
        mmkv.putBoolean("enabled_webhook", isEnabled).apply();
    }
    public boolean getEnabledWebHook() {
        return mmkv.getBoolean("enabled_webhook", true);
    }
    public void setEnabledDelayInitApplogSdk(boolean isEnabled) {
        mmkv.putBoolean("enabled_delay_init_applog_sdk", isEnabled).apply();
    }
    public boolean getEnabledDelayInitApplogSdk() {
        return mmkv.getBoolean("enabled_delay_init_applog_sdk", true);
    }
    public void setEnabledUmengTrack(boolean isEnabled) {
        mmkv.putBoolean("enabled_umeng_track", isEnabled).apply();
    }
    public boolean getEnabledUmengTrack() {
        return mmkv.getBoolean("enabled_umeng_track", true);
    }
    public void setEnabledCsjAttribution(boolean isEnabled) {
        mmkv.putBoolean("enabled_csj_attribution", isEnabled).apply();
    }
    public boolean getEnabledCsjAttribution() {
        return mmkv.getBoolean("enabled_csj_attribution", false);
    }
    /**
     * Reads true until a caller stores false, so it is true on a fresh install or after clearAll.
     */
    public boolean getFirstInitAppLog() {
        return mmkv.getBoolean("first_init_app_log", true);
    }
    public void setFirstInitAppLog(boolean isEnabled) {
        mmkv.putBoolean("first_init_app_log", isEnabled).apply();
    }

    public void setEnabledFirstCsjAttribution(boolean isEnabled) {
        mmkv.putBoolean("enabled_first_csj_attribution", isEnabled).apply();
    }
    public boolean getEnabledFirstCsjAttribution() {
        return mmkv.getBoolean("enabled_first_csj_attribution", false);
    }


    public void setEnabledUseReward2(boolean isEnabled) {
        mmkv.putBoolean("enabled_use_reward2", isEnabled).apply();
    }
    public boolean getEnabledUseReward2() {
        return mmkv.getBoolean("enabled_use_reward2", false);
    }
    public void setUseReward2Number(int useReward2Number) {
        mmkv.putInt("use_reward2_number", useReward2Number).apply();
    }
    public int getUseReward2Number() {
        return mmkv.getInt("use_reward2_number", 0);
    }

    /**
     * Per-type counters default to 0; addAdCount reads the count and writes it back one higher.
     */
    public int getAdCount(AdType adType){
       return  mmkv.getInt("local_ad_count_"+adType.getValue(),0);
    }
    public void addAdCount(AdType adType) {
        mmkv.putInt("local_ad_count_"+adType.getValue(), getAdCount(adType) + 1).apply();
    }

    public void setControl(boolean control) {
        mmkv.putBoolean("control", control).apply();
    }
    public boolean getControl() {
        return mmkv.getBoolean("control", false);
    }

    public void addAppMarkAd() {
        mmkv.putInt("app_mark_ad", getAppMarkAd() + 1).apply();
    }

    public int getAppMarkAd() {
        return mmkv.getInt("app_mark_ad", 0) ;
    }

    public void setReView(boolean review) {
        mmkv.putBoolean("review", review).apply();
    }

    public boolean getReview() {
        return mmkv.getBoolean("review", false);
    }

    /**
     * Builds one line of four bracketed groups separated by " | ": app info, device and probe
     * flags, identifiers, and a last group that is empty here. It may create and persist the
     * random id, udid, active time and probe report as side effects. Any exception, such as a null
     * context before setContext, returns an empty string.
     */
    public String getAb(){
        try {
            return " | [" + CommonData.getInstance().getContext().getPackageName() + "," + ApkUtils.getInstance().getVersionCode() + ",sv=2" + "," + CommonData.getInstance().getChannelId() + ",r=" + getRandomId() + ",t=" + getActiveTTL() + "]"
                    + " | [" +
                    SystemUtils.getInstance().getBrand() + "," +
                    SystemUtils.getInstance().getModel() + "," +
                    Build.VERSION.SDK_INT + "," +
                    getProtectorReport() + "," +
                    getAntiFraud()
                    + "] | [" +
                    SystemUtils.getInstance().getAndroidId() + "," +
                    SystemUtils.getInstance().getMac() + "," +
                    SystemUtils.getInstance().getImei() + "," +
                    getUmengOaid() + "," +
                    getUdid() + "," +
                    getTdid() + "," +
                    getReyunDeviceId() + "]"
                    + " | [" +
                    getMVTPromotionInfo() +
                    "]";
        } catch (Exception e) {
            return "";
        }
    }

    public String getActiveTTL() {
        // TextUtils.isEmpty treats a missing value (read as "") and a stored empty string alike.
        String activeTTL = mmkv.getString("active_ttl", "");
        if (TextUtils.isEmpty(activeTTL)) {
            // This records the first time the value is asked for, not the install time. The
            // two-digit year format gives, for example, "24-03-05 14:02:11". MMKV writes the
            // put at once, so the stamp is stored before it is returned.
            activeTTL = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
            mmkv.putString("active_ttl", activeTTL).commit();
        }
        return activeTTL;
    }

    public void setPermission(int flag) {
    }

    // One stored digit per entry of PERMISSIONS_NEED
    public String getPermissionState() {
        // With nothing stored the result is "000". A failing read ends the loop but keeps digits
        // already appended, so the result can be shorter than three characters.
        StringBuffer sb = new StringBuffer();
        try {
            for (String permission : PERMISSIONS_NEED) {
                sb.append(mmkv.getInt(permission, 0));
            }

        } catch (Exception e) {

        }
        return sb.toString();
    }

    public void onPermissionDenied(List<String> permissions){
        // A null or empty list is ignored.
        if(permissions == null || permissions.isEmpty())
            return;
        for (String permission:permissions){
            // The permission name itself is the storage key, matching what getPermissionState()
            // reads. MMKV writes each put at once.
            mmkv.putInt(permission, 0).commit();
        }
    }

    /**
     * Gathers app, device, network and identity fields into one JSON object; any exception prints
     * the trace and returns an empty string instead of partial JSON.
     */
    public String getMobinfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("is_root", RootUtils.isSuEnable());
            json.put("imei", SystemUtils.getInstance().getImei());
            json.put("mac", SystemUtils.getInstance().getMac());
            json.put("is_emulator", SystemUtils.getInstance().isEmulator());
            json.put("channel", CommonData.getInstance().getChannelId());
            json.put("carrier", SystemUtils.getInstance().getOperatorName());
            json.put("net", NetworkUtils.getNetworkType().name());
            json.put("android_ver", Build.VERSION.SDK);
            json.put("android_sdk", Build.VERSION.SDK_INT);
            json.put("brand", SystemUtils.getInstance().getBrand());
            json.put("model", SystemUtils.getInstance().getModel());
            json.put("version_code", ApkUtils.getInstance().getVersionCode());
            json.put("version_name", ApkUtils.getInstance().getVersionName());
            json.put("package_name", CommonData.getInstance().getContext().getPackageName());
            json.put("os", "android");
            json.put("android_id", SystemUtils.getInstance().getAndroidId());
            json.put("permission", CommonData.getInstance().getPermissionState());
            json.put("oaid", CommonData.getInstance().getUmengOaid());
            // nanoTime counts from an arbitrary origin and is not wall-clock time, so it only
            // orders values within one run.
            json.put("timer", System.nanoTime() + "");
            json.put("phoneid", CommonData.getInstance().getUserId());
            // Appending "" turns a null id into the text "null", keeping the key; JSONObject.put
            // with a null value would remove the key instead.
            json.put("udid", CommonData.getInstance().getUdid() + "");
            json.put("tdid", CommonData.getInstance().getTdid() + "");
            // Joins the four probe flags and the two stored codes, for example "0:0:0:0:-1:-1"
            // when no probe fires and neither code is stored.
            json.put("report", CommonData.getInstance().getProtectorReport() + ":" + CommonData.getInstance().getAntiFraud());
            json.put("sdk_version", "2");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true for every ad type without reading the stored per-type flags.
     */
    public boolean getAdEnabled(AdType adType) {
        return true;
    }
     /**
      * Returns null on every call.
      */
     public String getLinkTrackingId(){
        return null;
     }

    public boolean getIsNature() {
        return false;
    }

    public boolean getAdPreloadingEnabled(AdType adType){
        return true;
    }

    /**
     * Returns 3000 for every ad type; no unit is set here.
     */
    public int getAdPreloadingIntervals(AdType adType){
        return 3000;
    }


}
