/*
 * Singleton wrapper around the Umeng analytics, common and remote-config libraries, with the app
 * key, channel and message secret read from CommonData. init registers a remote-config listener: a
 * finished fetch is activated, and activation triggers getConfig. getConfig picks a JSON entry for
 * the current channel and version, falls back to "DEFAULT", and copies its flags into CommonData.
 * init also stores the OAID in CommonData when the library reports it. onEvent filters a map and
 * sends it as an event named by its "category" value.
 */
package com.my.app.sdk;

import android.content.Context;

import com.my.common.data.CommonData;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.AdType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * umeng sdk
 */

public class UmengSdk {
    private static final String TAG = "UmengSdk";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UmengSdk instance;
    private Context context;

    public static UmengSdk getInstance(){
        if (instance == null) {
            synchronized (UmengSdk.class) {
                if (instance == null) {
                    instance = new UmengSdk();
                }
            }
        }
        return instance;
    }

    public void preInit(Context context){
        UMConfigure.preInit(context, CommonData.getInstance().getUmengAppKey(), CommonData.getInstance().getChannelId());
    }

    public void init(Context context){
        String umengAppKey = CommonData.getInstance().getUmengAppKey();
        String messageSecret = CommonData.getInstance().getUmengMessageSecret();


        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
        // fetch complete, then activeFetchConfig, then onActiveComplete, then getConfig. This
        // order means getConfig reads values only after they have been activated.
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                SDKLOG.log(TAG, "onFetchComplete");
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
                SDKLOG.log(TAG, "onActiveComplete");
                getConfig();
                SDKLOG.log(TAG, "END" + System.currentTimeMillis());
            }
        });

        UMConfigure.init(context, umengAppKey, CommonData.getInstance().getChannelId(),UMConfigure.DEVICE_TYPE_PHONE,messageSecret);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        // The OAID reaches CommonData only through this callback, so code that reads it earlier
        // may find it unset.
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                SDKLOG.log(TAG, "umeng oaid : " + oaid);
                CommonData.getInstance().setUmengOaid(oaid);
            }
        });


        // Either slot can be null, in which case String.format writes the literal text null into
        // the logged JSON.
        String[] arr = getTestDeviceInfo(context);
        UMConfigure.setLogEnabled(CommonData.getInstance().isLog());
        SDKLOG.log(TAG,String.format("{\"device_id\": \"%s\", \"mac\": \"%s\"}", arr[0], arr[1]));
        SDKLOG.log(TAG, "START" + System.currentTimeMillis());
    }

    public void submitPolicyGrantResult(boolean agree){
        UMConfigure.submitPolicyGrantResult(CommonData.getInstance().getContext(),agree);
    }

    public void onProfileSignIn(String uniqueId){
        MobclickAgent.onProfileSignIn(uniqueId);
    }

    public void onProfileSignIn(String provider, String ID){
        MobclickAgent.onProfileSignIn(provider,ID);
    }

    public void onProfileSignOff(){
        MobclickAgent.onProfileSignOff();
    }

    public void onPageStart(String pageName){

    }

    public void onPageEnd(String pageName){

    }

    public void onResume(Context context){

    }

    public void onPause(Context context){

    }

    /**
     * Only entries with a key that passes StringUtils.isNull and a non-null value are copied. For
     * example, {"category":"api_info","url":"u","r_msg":null} sends event "api_info" with category
     * and url as attributes.
     */
    public void onEvent(Map<String, Object> trackData){
        Map<String, Object> map = new HashMap<String, Object>();
        if(trackData!=null){
            Set<String> keys = trackData.keySet();
            for(String key :keys){
                if(!StringUtils.isNull(key)){
                    Object o = trackData.get(key);
                    if(o != null ){
                        map.put(key,o);
                    }
                }
            }
        }

        Object oKey = map.get("category");
        // Without a usable "category", nothing is sent and the caller's map is left untouched.
        // After a send, the caller's map is emptied as well as the copy.
        if(null != oKey){
            MobclickAgent.onEventObject(CommonData.getInstance().getContext(), oKey.toString(), map);
            map.clear();
            trackData.clear();
        }
    }

    public void onEventObject(String eventId, Map<String, Object> map){
        MobclickAgent.onEventObject(CommonData.getInstance().getContext(), eventId, map);
    }

    private void getConfig() {
        SDKLOG.log(TAG, "getConfig");
        // The key is built from channel and version. Channel "huawei" and version "1.2.3" give
        // "HUAWEI_1_2_3", and dots in the channel also become underscores.
        String mainChannel = CommonData.getInstance().getChannelId().toUpperCase(Locale.ROOT);
        String key = (mainChannel + "_" + ApkUtils.getInstance().getVersionName()).replace(".", "_");
        SDKLOG.log(TAG, "key:" + key);
        String config = UMRemoteConfig.getInstance().getConfigValue(key);
        // A missing or non-object value for the key switches to the "DEFAULT" entry. That fallback
        // is not validated here, so if it is not JSON the parse below throws and no flags are
        // applied.
        try {
            if (config == null) throw new NullPointerException("config null");
            new JSONObject(config);
        } catch (Exception e) {
            SDKLOG.log(TAG, "发生异常:" + e.getLocalizedMessage());
            config = UMRemoteConfig.getInstance().getConfigValue("DEFAULT");
        }
        SDKLOG.log(TAG, "config:\n" + config);
        // Each flag changes CommonData only when its key is present and not null, so absent keys
        // keep the earlier values. If a value has the wrong type, the exception stops the
        // remaining keys, while flags already set stay applied.
        if (config != null) {
            try {
                JSONObject json = new JSONObject(config);
                SDKLOG.log(TAG, "getConfig: " + json.toString());
                if (!json.isNull("enabled_ad")) {
                    boolean enabledAd = json.getBoolean("enabled_ad");
                    CommonData.getInstance().setEnabledAd(enabledAd);
                }
                CommonData.getInstance().setUmengConfig(json.toString());
                if (!json.isNull("enabled_review_video")) {
                    boolean enabled = json.getBoolean("enabled_review_video");
                    CommonData.getInstance().setEnabledReViewVideo(enabled);
                }
                if (!json.isNull("enabled_ad_interstitial")) {
                    boolean enabled = json.getBoolean("enabled_ad_interstitial");
                    CommonData.getInstance().setEnabledAd(AdType.INTERSTITIAL, enabled);
                }
                if (!json.isNull("enabled_webhook")) {
                    boolean enabled = json.getBoolean("enabled_webhook");
                    CommonData.getInstance().setEnabledWebHook(enabled);
                }
                if (!json.isNull("enabled_delay_init_applog_sdk")) {
                    boolean enabled = json.getBoolean("enabled_delay_init_applog_sdk");
                    CommonData.getInstance().setEnabledDelayInitApplogSdk(enabled);
                }

                if (!json.isNull("enabled_umeng_track")) {
                    boolean enabled = json.getBoolean("enabled_umeng_track");
                    CommonData.getInstance().setEnabledUmengTrack(enabled);
                }
                //ADD CSJ attribute
                if(!json.isNull("enabled_csj_attribution")) {
                    boolean enabledCsjAttribution = json.getBoolean("enabled_csj_attribution");
                    CommonData.getInstance().setEnabledCsjAttribution(enabledCsjAttribution);
                }
                if(!json.isNull("enabled_first_csj_attribution")) {
                    boolean enabledFirstCsjAttribution = json.getBoolean("enabled_first_csj_attribution");
                    CommonData.getInstance().setEnabledFirstCsjAttribution(enabledFirstCsjAttribution);
                }
                //Reward 2
                if (!json.isNull("use_reward_2_number")) {
                    CommonData.getInstance().setEnabledUseReward2(true);
                    int useReward2Number = json.getInt("use_reward_2_number");
                    CommonData.getInstance().setUseReward2Number(useReward2Number);
                }else{
                    CommonData.getInstance().setEnabledUseReward2(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static helper that returns a two-slot array. Both slots stay null when the context is null,
     * and a lookup that throws leaves its slot, and any later slot, null.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try{
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch (Exception e){}

        }
        return deviceInfo;
    }
}
