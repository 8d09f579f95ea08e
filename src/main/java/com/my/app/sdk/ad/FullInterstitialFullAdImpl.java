/*
 * Wraps the mediation SDK's full-screen interstitial ad behind the InterstitialFullAd interface.
 * The constructor either loads at once or waits for the mediation config callback. loadAd then
 * builds a fresh GMInterstitialFullAd, a slot request and two listeners. The load and show
 * callbacks copy price and network details from the SDK into preEcpm, adNetworkRitId and
 * adNetworkPlatformName. getBaseEvent reads those shared fields into every tracked event, so each
 * event carries the values most recently set by those callbacks. show uses the ad object that
 * loadAd created, so callers check isReady first.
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
import com.hjq.toast.ToastUtils;
import com.my.app.MyApplication;
import com.my.app.sdk.Api;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows one full-screen interstitial ad through the mediation SDK. It forwards lifecycle
 * callbacks to the listener and records each step with EventTrackSdk. Loading starts from the
 * constructor, so creating an instance issues a request as soon as the mediation config is loaded.
 */
public class FullInterstitialFullAdImpl implements InterstitialFullAd {
    private static final String REWARD_NAME = "金币";
    private static final int REWARD_AMOUNT = 1;
    private static final String TAG = "InterstitialFullAdImpl";
    private static final String AD_TYPE = "interstitial_full";
    /**
     * Used both for screen size and, cast to Activity, to create and show the ad, so it must be an
     * Activity or loadAd throws ClassCastException.
     */
    private Context context;
    private String adUnitId;
    private InterstitialFullAdListener listener;
    /**
     * Price reported by the SDK as a string; null until a load or show callback supplies it, and
     * reset to null on each loadAd.
     */
    private String preEcpm;
    private String adNetworkRitId;
    private String adNetworkPlatformName;
    private GMInterstitialFullAd gmInterstitialFullAd;
    /**
     * Set only when an ad is shown and passed to Api.adTrack; loadAd does not reset it, so it
     * keeps the last shown ad's value.
     */
    private int reqBiddingType;

    /**
     * Runs loadAd once the mediation SDK reports its config as loaded; the constructor registers
     * it only when the config was not ready yet.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    @Override
    public void setListener(InterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public FullInterstitialFullAdImpl(
            Context context,
            String adUnitId,
            InterstitialFullAdListener listener
    ) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        // If the config is already loaded the request goes out now; otherwise it waits for
        // gmSettingConfigCallback, and until then gmInterstitialFullAd stays null, so isReady
        // returns false.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Extra key/value pairs merged into every tracked event; getBaseEvent adds them last, so a key
     * such as ad_type here overrides the built-in value.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    @Override
    public void setExtendedParameter(Map<String, Object> extendedParameter) {
        // Replaces rather than merges: the old entries are dropped first, so passing null or an
        // empty map clears all extras.
        this.extendedParameter.clear();
        if (extendedParameter != null) {
            this.extendedParameter.putAll(extendedParameter);
        }
    }

    @Override
    public String getEcpm() {
        // Returns "0" instead of null when StringUtils.isNull treats the price as missing, for
        // example before any load succeeds or right after loadAd resets it.
        if (StringUtils.isNull(preEcpm)) {
            return "0";
        }
        return preEcpm;
    }

    /**
     * Builds the fields shared by every event, adding optional fields only when present. Example:
     * with only adUnitId set and no extras, an "ad_load" call yields just category, ad_type and
     * group_ad_unit_id.
     */
    private Map<String, Object> getBaseEvent(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("category", event);
        map.put("ad_type", AD_TYPE);
        if (!StringUtils.isNull(adUnitId))
            map.put("group_ad_unit_id", adUnitId);

        if (!StringUtils.isNull(adNetworkRitId))
            map.put("child_ad_unit_id", adNetworkRitId);

        if (!StringUtils.isNull(preEcpm))
            map.put("pre_ecpm", preEcpm);

        if (!StringUtils.isNull(adNetworkPlatformName))
            map.put("ad_platform", adNetworkPlatformName);

        map.putAll(extendedParameter);

        return map;
    }

    private void loadAd() {
        SDKLOG.log(TAG, "loadAd");
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> map = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(map);
        }

        // Clear the previous ad's price and network so that any event sent before the new ad
        // reports carries no stale values. The load event is built before this reset, so it still
        // carries the values from the last ad.
        preEcpm = null;
        adNetworkRitId = null;
        adNetworkPlatformName = null;

        String androidId = CommonData.getInstance().getAndroidId();


        // Each call replaces any previous ad object, so isReady and show always refer to the
        // latest request.
        gmInterstitialFullAd = new GMInterstitialFullAd((Activity) context, adUnitId);

        // Requests an ad sized to the full screen in portrait, using the Android ID as user ID,
        // with bid notification on and the reward constants passed through to the slot.
        GMAdSlotInterstitialFull slot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(
                        UIUtils.getScreenWidth(context),
                        UIUtils.getScreenHeight(context)
                )
                .setVolume(1)
                .setUserID(androidId)
                .setCustomData(new HashMap<String, String>())
                .setRewardName(REWARD_NAME)
                .setRewardAmount(REWARD_AMOUNT)
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setBidNotify(true)
                .build();

        gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                SDKLOG.log(TAG, "onInterstitialFullShow");

                // At show time the price comes from the ad actually shown and replaces the
                // best-price values stored by the load callbacks. The show event and all later
                // events therefore carry it.
                GMAdEcpmInfo showEcpm = gmInterstitialFullAd.getShowEcpm();
                if (showEcpm != null) {
                    preEcpm = showEcpm.getPreEcpm();
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                    reqBiddingType = showEcpm.getReqBiddingType();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onShow();
                }

                // The message depends on level thresholds 5 and 20. Level 3 puts 5 - 3 = 2 into
                // the first message and level 12 puts 20 - 12 = 8 into the third. Levels 5 and 20
                // each get a fixed message, and any level above 20 gets the last one.
                if (MyApplication.AdShowToast) {
                    int level = CommonData.getInstance().getLevel();
                    if (level < 5) {
                        ToastUtils.showLong("再闯" + (5 - level) + "关，即可提现新人红包");
                    } else if (level == 5) {
                        ToastUtils.showLong("看完本次视频，即可提现新人红包");
                    } else if (level < 20) {
                        ToastUtils.showLong("再闯" + (20 - level) + "关，即可解锁大额红包奖励");
                    } else if (level == 20) {
                        ToastUtils.showLong("看完本次视频，解锁大额红包提现项");
                    } else {
                        ToastUtils.showLong("看完视频，获得翻倍红包奖励");
                    }
                }

                // Also reports the show through Api with the just-updated price, platform and
                // network unit, whether or not EventTrackSdk is enabled.
                Api.getInstance().adTrack(
                        "ad_show",
                        "",
                        "full",
                        preEcpm,
                        adNetworkPlatformName,
                        adNetworkRitId,
                        reqBiddingType
                );
            }

            @Override
            public void onInterstitialFullShowFail(AdError error) {
                SDKLOG.log(TAG, "onInterstitialFullShowFail");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_show_fail");
                    // Error details are put after getBaseEvent, so they replace any extras that
                    // use the same keys.
                    map.put("ad_error_message", error.message);
                    map.put("ad_error_code", error.code);
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onShowFail();
                }
            }

            @Override
            public void onInterstitialFullClick() {
                SDKLOG.log(TAG, "onInterstitialFullClick");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onInterstitialFullClosed() {
                SDKLOG.log(TAG, "onInterstitialFullClosed");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onClose();
                }
            }

            // Video completion, video errors, opened, left-application and reward verification are
            // only logged and tracked; the listener gets no call for these.
            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(map);
                }
            }

            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(map);
                }
            }

            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onSkip();
                }
            }

            @Override
            public void onAdOpened() {
                SDKLOG.log(TAG, "onAdOpened");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_opened");
                    EventTrackSdk.getInstance().track(map);
                }
            }

            @Override
            public void onAdLeftApplication() {
                SDKLOG.log(TAG, "onAdLeftApplication");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_left_application");
                    EventTrackSdk.getInstance().track(map);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(map);
                }
            }
        });

        gmInterstitialFullAd.loadAd(slot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError error) {
                SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", error.code, error.message));

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_load_fail");
                    map.put("ad_error_message", error.message);
                    map.put("ad_error_code", error.code);
                    EventTrackSdk.getInstance().track(map);
                }

                // This class makes no retry after a failure; only the constructor and the config
                // callback call loadAd.
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                SDKLOG.log(TAG, "onInterstitialFullAdLoad");

                // Fills the price fields before building the event, so the load-success event
                // carries the new ad's values instead of the nulls left by loadAd.
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_load_succ");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onLoadSucc();
                }
            }

            @Override
            public void onInterstitialFullCached() {
                SDKLOG.log(TAG, "onInterstitialFullCached");

                // Reads getBestEcpm again rather than reusing what onInterstitialFullAdLoad
                // stored, so the cache event reflects the SDK's best price at this moment.
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> map = getBaseEvent("ad_cache");
                    EventTrackSdk.getInstance().track(map);
                }

                if (listener != null) {
                    listener.onCache();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // The null check covers the time before the first loadAd, while the constructor is still
        // waiting for the config callback.
        return gmInterstitialFullAd != null && gmInterstitialFullAd.isReady();
    }

    @Override
    public void show(Context context) {
        // Sets the shared full-video flag in CommonData before handing the context, which must be
        // an Activity, to the SDK.
        CommonData.getInstance().setFullVideo(true);
        gmInterstitialFullAd.showAd((Activity) context);
    }
}
