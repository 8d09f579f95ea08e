/*
 * Wraps one mediated full-screen interstitial ad unit behind the InterstitialFullAd interface. It
 * builds the ad object, starts loading it once the mediation config is available, and passes the
 * SDK's load and playback callbacks on to the caller's listener. Each callback does the same steps
 * in order: it logs, sends a tracking event built by getBaseEvent when event tracking is enabled,
 * then notifies the listener if one is set. The price, platform and child unit fields are shared
 * state: loadAd clears them, the load and cache callbacks fill them from the best bid, the show
 * callback overwrites them, and getEcpm and every event read them.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.my.app.sdk.Api;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialFullAdImpl implements InterstitialFullAd {

    private static final String TAG = "InterstitialFullAdImpl";
    /**
     * Sent as ad_type in every tracking event that getBaseEvent builds.
     */
    private static final String AD_TYPE = "interstitial_full";

    /**
     * Passed to the ad slot together with REWARD_AMOUNT; onRewardVerify only tracks an event and
     * reads neither value.
     */
    private static final String REWARD_NAME = "金币";
    // 奖励数量
    private static final int REWARD_AMOUNT = 1;

    /**
     * Kept for the wrapper's lifetime; loadAd reads it for the screen size and casts it to
     * Activity.
     */
    private Context context;
    private String adUnitId;
    private InterstitialFullAdListener listener;

    private String preEcpm; // 广告平台的价格 eCPM 值
    private String adNetworkPlatformName; // 广告平台名称
    private String adNetworkRitId; // 广告平台的广告位 ID
    /**
     * Filled only when an ad is shown, and passed to Api.adTrack with the show report;
     * getBaseEvent never adds it to tracking events.
     */
    private int reqBiddingType;

    /**
     * Null until loadAd first runs, which may wait for the config callback; each loadAd call
     * replaces it with a new ad object.
     */
    private GMInterstitialFullAd gmInterstitialFullAd;

    /**
     * Caller-supplied entries merged last into every tracking event, so a key here such as ad_type
     * or pre_ecpm replaces the value getBaseEvent computed.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    @Override
    public void setListener(InterstitialFullAdListener listener) {
        // Later callbacks read this field when they fire, so a replacement takes effect at once;
        // with null, they skip the notification.
        this.listener = listener;
    }

    /**
     * The context must be an Activity, because loadAd casts it to one when it builds the ad
     * object. The constructor starts loading once the mediation config is loaded.
     */
    public InterstitialFullAdImpl(Context context, String placementId, InterstitialFullAdListener listener) {
        this.context = context;
        this.adUnitId = placementId;
        this.listener = listener;

        // If the mediation config is not loaded yet, the load waits for it: the config callback
        // is registered and starts it.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    @Override
    public void setExtendedParameter(Map<String, Object> parameter) {
        // Clearing first makes each call replace the whole set instead of adding to it; a null
        // argument leaves the set empty.
        extendedParameter.clear();
        if (parameter != null) {
            extendedParameter.putAll(parameter);
        }
    }

    @Override
    public String getEcpm() {
        // Returns "0" when StringUtils.isNull reports no price, for example right after loadAd
        // resets it and before a load or cache callback supplies one; after a show it returns the
        // shown ad's price.
        if (StringUtils.isNull(preEcpm)) {
            return "0";
        }
        return preEcpm;
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor registers it.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    /**
     * Builds a new map for each event, so callbacks can add error fields without touching shared
     * state. Optional fields are left out rather than stored as null: right after loadAd clears
     * the price fields, an ad_load event holds only category, ad_type, group_ad_unit_id if a unit
     * id is set, and the extended entries.
     */
    private Map<String, Object> getBaseEvent(String category) {
        Map<String, Object> entries = new HashMap<>();
        entries.put("category", category);
        entries.put("ad_type", AD_TYPE);

        if (!StringUtils.isNull(adUnitId))
            entries.put("group_ad_unit_id", adUnitId);
        if (!StringUtils.isNull(adNetworkRitId))
            entries.put("child_ad_unit_id", adNetworkRitId);
        if (!StringUtils.isNull(preEcpm))
            entries.put("pre_ecpm", preEcpm);
        if (!StringUtils.isNull(adNetworkPlatformName))
            entries.put("ad_platform", adNetworkPlatformName);

        entries.putAll(extendedParameter);
        return entries;
    }

    private void loadAd() {
        SDKLOG.log(TAG, "loadAd");

        // The load event is built before the reset below, so it still carries the price and
        // platform of any earlier ad this wrapper handled.
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> entries = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(entries);
        }

        // Cleared so that events and getEcpm for the new load do not report the previous ad's
        // values until a callback fills them again.
        preEcpm = null;
        adNetworkRitId = null;
        adNetworkPlatformName = null;

        String androidId = CommonData.getInstance().getAndroidId();
        // Each load makes a new ad object; the callbacks below read the field rather than a local,
        // so they query whatever object the field holds when they fire.
        gmInterstitialFullAd = new GMInterstitialFullAd((Activity) context, adUnitId);
        // Asks for an ad sized to the full screen in portrait orientation, with the device's
        // Android ID as the user ID and bid notification turned on.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                //百度广告参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                //广点通广告参数
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context))
                .setVolume(1)
                //设置 App 的用户 ID
                .setUserID(androidId)
                .setCustomData(new HashMap())
                .setRewardName(REWARD_NAME)
                .setRewardAmount(REWARD_AMOUNT)
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setBidNotify(true)
                .build();

        // This listener covers the display phase; the callback passed to loadAd below covers
        // fetching.
        gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                SDKLOG.log(TAG, "onInterstitialFullShow");

                // The shown ad's info replaces the best-bid values set at load time, so the show
                // event, the listener and Api.adTrack all see the price of the ad actually
                // displayed.
                GMAdEcpmInfo showEcpm = gmInterstitialFullAd.getShowEcpm();
                if (showEcpm != null) {
                    preEcpm = showEcpm.getPreEcpm();
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                    reqBiddingType = showEcpm.getReqBiddingType();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    listener.onShow();
                }

                // Runs after the listener with the values just read; if getShowEcpm returned null,
                // the values from load time are sent instead.
                Api.getInstance().adTrack("ad_show", "", "insert", preEcpm, adNetworkPlatformName, adNetworkRitId, reqBiddingType);
            }

            @Override
            public void onInterstitialFullShowFail(AdError error) {
                SDKLOG.log(TAG, "onInterstitialFullShowFail");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_show_fail");
                    // The error fields go only into this event's own map, after the base fields.
                    entries.put("ad_error_message", error.message);
                    entries.put("ad_error_code", error.code);
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    // Only the listener call follows; unlike onInterstitialFullShow, nothing goes
                    // to Api.adTrack.
                    listener.onShowFail();
                }

            }

            @Override
            public void onInterstitialFullClick() {
                SDKLOG.log(TAG, "onInterstitialFullClick");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onInterstitialFullClosed() {
                SDKLOG.log(TAG, "onInterstitialFullClosed");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onVideoComplete() {
                // This callback and the video error, opened, left-application and reward callbacks
                // below only log and track; none of them notifies the listener.
                SDKLOG.log(TAG, "onVideoComplete");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(entries);
                }
            }

            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(entries);
                }
            }

            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    // Skips are passed on to the listener, unlike video completion.
                    listener.onSkip();
                }

            }

            @Override
            public void onAdOpened() {
                SDKLOG.log(TAG, "onAdOpened");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_opened");
                    EventTrackSdk.getInstance().track(entries);
                }
            }

            @Override
            public void onAdLeftApplication() {
                SDKLOG.log(TAG, "onAdLeftApplication");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_left_application");
                    EventTrackSdk.getInstance().track(entries);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(entries);
                }
            }
        });

        gmInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError error) {
                // Code and message are formatted into the log line and also copied into the
                // ad_load_fail event below.
                SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", error.code, error.message));

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_load_fail");
                    entries.put("ad_error_message", error.message);
                    entries.put("ad_error_code", error.code);
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                SDKLOG.log(TAG, "onInterstitialFullAdLoad");

                // Load success takes its price info from the best available bid;
                // onInterstitialFullCached below repeats the same read, so whichever of the two
                // fires later leaves its values in the fields.
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_load_succ");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    // Fires after the fields are filled, so a listener calling getEcpm here gets
                    // the best-bid price when one was found.
                    listener.onLoadSucc();
                }
            }

            @Override
            public void onInterstitialFullCached() {
                SDKLOG.log(TAG, "onInterstitialFullCached");
                // Reads the best bid again in case it was not yet available when the load callback
                // fired.
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> entries = getBaseEvent("ad_cache");
                    EventTrackSdk.getInstance().track(entries);
                }
                if (listener != null) {
                    listener.onCache();
                }

            }
        });

    }

    @Override
    public boolean isReady() {
        // False before loadAd has first run, and whenever the SDK reports the current ad as not
        // ready.
        return gmInterstitialFullAd != null && gmInterstitialFullAd.isReady();
    }

    @Override
    public void show(Context context) {
        // Uses the Activity passed here rather than the construction context, so the ad can appear
        // over a different screen; the ad object exists only after loadAd has run, so isReady is
        // the check to make first.
        gmInterstitialFullAd.showAd((Activity) context);
    }


}
