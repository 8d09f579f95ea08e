/*
 * Keeps one preloaded interstitial full-screen ad for the app and reloads it on its own. start
 * checks the enable and preload flags, picks an ad unit id and builds an InterstitialFullAdImpl,
 * whose constructor begins loading once the mediation config is available. Each loadAd clears the
 * stored ecpm and platform fields, creates a new mediation ad and registers show and load
 * callbacks. Those callbacks fill the fields, send tracking events built by getBaseEvent and
 * forward to the one listener field on the outer class. After a close or a failed load the ad
 * reloads, at once or after the configured preload interval, so the cache refills itself.
 */
package com.my.app.sdk.ad.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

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
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.Api;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 插全屏广告缓存
 */
public class FullInterstitialFullAdCache {
    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls still
     * build only one object.
     */
    private static volatile FullInterstitialFullAdCache instance;

    public static synchronized FullInterstitialFullAdCache getInstance() {
        if (FullInterstitialFullAdCache.instance == null) {
            FullInterstitialFullAdCache.instance = new FullInterstitialFullAdCache();
        }
        return FullInterstitialFullAdCache.instance;
    }

    private static final String TAG = "InterstitialFullAdCache";

    private static final String AD_TYPE = "interstitial_full";//广告类型


    private Context context;
    private String adUnitId;//广告位id
    /**
     * Set true only in the load-success callback and reset to false at the start of every loadAd,
     * so it stays false while a reload is in flight.
     */
    private boolean cache = false;//广告是否缓存
    /**
     * These three fields come from the best ecpm on load or cache and from the shown ecpm on show;
     * loadAd nulls them, so getBaseEvent leaves them out until the new ad reports them.
     */
    private String preEcpm = null;//预估ecpm
    private String adNetworkRitId = null;//广告位id
    private String adNetworkPlatformName = null;//平台名称
    /**
     * Written only in the show callback and passed to adTrack; loadAd does not reset it, so it
     * keeps the value from the most recent show.
     */
    private int reqBiddingType;//请求类型
    /**
     * One listener shared by the outer and inner setListener; the close callback clears it, so a
     * listener sees at most one onClose.
     */
    private InterstitialFullAdListener listener;

    /**
     * False while start has not built an ad, including when start returned early; otherwise it
     * reports the load-success flag.
     */
    public boolean isCache() {
        if (interstitialFullAd == null) {
            return false;
        } else {
            return cache;
        }
    }

    /**
     * Dumps the current unit, platform and ecpm fields with a message at error level; the load
     * callbacks use it to report elapsed time.
     */
    private void myLog(String log) {
        Log.e(TAG, "==================================================");
        Log.e(TAG, "广告类型 : " + "插全屏");
        Log.e(TAG, "广告位ID : " + adUnitId);
        Log.e(TAG, "广告平台 : " + adNetworkPlatformName);
        Log.e(TAG, "广告平台广告位ID : " + adNetworkRitId);
        Log.e(TAG, "ECPN : " + preEcpm);
        Log.e(TAG, "log : " + log);
        Log.e(TAG, "==================================================");
    }

    public void setListener(InterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * Null until start gets past its checks; each later successful start replaces it with a new
     * object that begins its own load and reload chain.
     */
    private InterstitialFullAd interstitialFullAd;

    public InterstitialFullAd getInterstitialFullAd() {
        return interstitialFullAd;
    }

    /**
     * Returns without building anything when ads or preloading are off for FULL_SCREEN_VIDEO, or
     * when no ad unit id is found.
     */
    public void start(Context context) {

        SDKLOG.log(TAG, "start");

        SDKLOG.log(TAG, "广告:" + CommonData.getInstance().getAdEnabled(AdType.FULL_SCREEN_VIDEO));
        SDKLOG.log(TAG, "预加载:" + CommonData.getInstance().getAdPreloadingEnabled(AdType.FULL_SCREEN_VIDEO));
        // Both flags must be on; on an early return the context and any ad from an earlier start
        // are left as they were.
        if (!CommonData.getInstance().getAdEnabled(AdType.FULL_SCREEN_VIDEO) || !CommonData.getInstance().getAdPreloadingEnabled(AdType.FULL_SCREEN_VIDEO)) {
            SDKLOG.log(TAG, "广告未开启，或者预加载未开启");
            return;
        }

        // The application's context: this singleton outlives any Activity.
        this.context = context.getApplicationContext();
        // Unit id is looked up for FULL_SCREEN_VIDEO under the given key; a value
        // StringUtils.isNull rejects ends start before an ad is built.
        this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.FULL_SCREEN_VIDEO, "缓冲");
        if (StringUtils.isNull(adUnitId)) {
            return;
        }
        interstitialFullAd = new InterstitialFullAdImpl();
    }

    /**
     * Inner class that reads and writes the outer fields, so the ecpm data, cache flag and
     * listener are shared across all its loads.
     */
    public class InterstitialFullAdImpl implements InterstitialFullAd {
        // 配置加载完成回调接口
        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                SDKLOG.log(TAG, "配置加载成功");
                // 配置加载完成后加载广告
                loadAd();
            }
        };

        private GMInterstitialFullAd gmInterstitialFullAd;

        /**
         * Returns "0" when StringUtils.isNull rejects preEcpm, e.g. between loadAd clearing it and
         * the next load callback.
         */
        @Override
        public String getEcpm() {
            if (StringUtils.isNull(preEcpm)) {
                return "0";
            }
            return preEcpm;
        }

        /**
         * Extra key-value pairs merged into every tracking event; setExtendedParameter replaces
         * its whole contents.
         */
        private Map<String, Object> extendedParameter = new HashMap<>();

        /**
         * The first load starts as soon as the object is built and the mediation config is loaded,
         * so start both creates the ad and begins loading it.
         */
        public InterstitialFullAdImpl() {
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
            }
        }

        /**
         * Builds a tracking event from category, ad type and whichever stored fields are set.
         * extendedParameter is merged last, so on a key clash (e.g. "category") its value wins
         * over the base one.
         */
        private Map<String, Object> getBaseEvent(String category) {
            Map<String, Object> event = new HashMap<>();
            event.put("category", category);
            event.put("ad_type", AD_TYPE);
            if (!StringUtils.isNull(adUnitId)) {
                event.put("group_ad_unit_id", adUnitId);
            }
            if (!StringUtils.isNull(adNetworkRitId)) {
                event.put("child_ad_unit_id", adNetworkRitId);
            }
            if (!StringUtils.isNull(preEcpm)) {
                event.put("pre_ecpm", preEcpm);
            }
            if (!StringUtils.isNull(adNetworkPlatformName)) {
                event.put("ad_platform", adNetworkPlatformName);
            }
            event.putAll(extendedParameter);
            return event;
        }

        /**
         * Reward name and amount are passed into every ad slot built by loadAd.
         */
        private static final String REWARD_NAME = "金币";
        private static final int REWARD_AMOUNT = 1;

        /**
         * Starts one load: sends ad_load, clears the stored fields, builds a new mediation ad and
         * slot, attaches show callbacks, then loads with result callbacks that either mark the
         * cache full or schedule a retry.
         */
        private void loadAd() {
            SDKLOG.log(TAG, "loadAd");

            // Sent before the fields are cleared, so on a reload this event still carries the
            // previous ad's ecpm and platform values.
            if (EventTrackSdk.getInstance().isEnabled()) {
                Map<String, Object> event = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(event);
            }


            // Cleared so events and getEcpm do not report the old ad's data, and isCache stays
            // false until the new ad has loaded.
            cache = false;
            preEcpm = null;
            adNetworkRitId = null;
            adNetworkPlatformName = null;


            String userId = CommonData.getInstance().getAndroidId();

            // Each load builds the ad on the Activity on screen now, not on a finished one.
            gmInterstitialFullAd = new GMInterstitialFullAd(CommonData.getInstance().getCurrentActivity(), adUnitId);

            // Image size is the full screen measured from the application context, in portrait, at
            // full volume, with bid notification on.
            GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context))
                    .setVolume(1.0f)
                    .setUserID(userId)
                    .setCustomData(new HashMap<>())
                    .setRewardName(REWARD_NAME)
                    .setRewardAmount(REWARD_AMOUNT)
                    .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .setBidNotify(true)
                    .build();

            // Show-side callbacks: each one sends a tracking event when tracking is enabled, and
            // some also forward to the shared listener.
            gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {


                @Override
                public void onInterstitialFullShow() {
                    SDKLOG.log(TAG, "onInterstitialFullShow");
                    // Values of the ad actually shown replace the best-ecpm values from loading,
                    // so ad_show and adTrack report the shown ad.
                    GMAdEcpmInfo adEcpmInfo = gmInterstitialFullAd.getShowEcpm();
                    if (adEcpmInfo != null) {
                        preEcpm = adEcpmInfo.getPreEcpm();
                        adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                        reqBiddingType = adEcpmInfo.getReqBiddingType();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onShow();
                    }
                    // Toast text depends on level: level 3 gives 5-3=2 levels left to the new-user
                    // reward, level 12 gives 20-12=8 levels left, 5 and 20 get their own texts,
                    // and above 20 one fixed text.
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
                    // Sent on every show whether or not EventTrackSdk is enabled, with "full" as
                    // the type and the bidding type recorded above.
                    Api.getInstance().adTrack("ad_show", "","full",preEcpm,adNetworkPlatformName,adNetworkRitId,reqBiddingType);
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    SDKLOG.log(TAG, "onInterstitialFullShowFail");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show_fail");

                        // Error message and code are added to the base event fields.
                        event.put("ad_error_message", adError.message);
                        event.put("ad_error_code", adError.code);


                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onShowFail();
                    }
                }

                @Override
                public void onInterstitialFullClick() {
                    SDKLOG.log(TAG, "onInterstitialFullClick");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onInterstitialFullClosed() {
                    SDKLOG.log(TAG, "onInterstitialFullClosed");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(event);
                    }
                    // Listener is cleared after onClose, so callbacks from the reload that follows
                    // reach only a listener set again.
                    if (listener != null) {
                        listener.onClose();
                        listener = null;
                    }


                    // Reload delay in milliseconds comes from the INTERSTITIALFULL setting. With
                    // 3000, a new thread sleeps about 3 s and then posts loadAd to the main
                    // thread; with 0 or less, loadAd runs right away in this callback. An
                    // interrupted sleep still leads to the load.
                    final int intervalTime = CommonData.getInstance().getAdPreloadingIntervals(AdType.INTERSTITIALFULL);
                    if (intervalTime > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(intervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        loadAd();
                    }
                }

                @Override
                public void onVideoComplete() {
                    SDKLOG.log(TAG, "onVideoComplete");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onVideoError() {
                    SDKLOG.log(TAG, "onVideoError");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(event);

                    }
                }

                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(TAG, "onSkippedVideo");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onSkip();
                    }
                }

                @Override
                public void onAdOpened() {
                    SDKLOG.log(TAG, "onAdOpened");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_opened");
                        EventTrackSdk.getInstance().track(event);
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    SDKLOG.log(TAG, "onAdLeftApplication");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_left_application");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    SDKLOG.log(TAG, "onRewardVerify");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(event);
                    }
                }
            });

            // Start time captured here so both result callbacks can log how long the load took.
            final long loadStartTime = System.currentTimeMillis();
            gmInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(AdError adError) {
                    // Failure path: log, track ad_load_fail with the error, notify the listener,
                    // then schedule another load.
                    SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", adError.code, adError.message));

                    long useTime = System.currentTimeMillis() - loadStartTime;
                    myLog("加载失败 用时:" + useTime);
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_load_fail");

                        event.put("ad_error_message", adError.message);
                        event.put("ad_error_code", adError.code);


                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onLoadFail();
                    }


                    // Same delay rule as after close, so each failed load schedules another one;
                    // with an interval of 0 the retries follow one after another.
                    final int intervalTime = CommonData.getInstance().getAdPreloadingIntervals(AdType.INTERSTITIALFULL);
                    if (intervalTime > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(intervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        loadAd();
                    }
                }

                @Override
                public void onInterstitialFullAdLoad() {
                    SDKLOG.log(TAG, "onInterstitialFullAdLoad");
                    // Marked before the ecpm is read, so isCache becomes true as soon as the load
                    // succeeds.
                    cache = true;
                    long useTime = System.currentTimeMillis() - loadStartTime;
                    myLog("加载成功 用时:" + useTime);
                    // Best ecpm across the mediation candidates fills the fields that ad_load_succ
                    // and later events carry.
                    GMAdEcpmInfo adEcpmInfo = gmInterstitialFullAd.getBestEcpm();
                    if (adEcpmInfo != null) {
                        preEcpm = adEcpmInfo.getPreEcpm();
                        adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_load_succ");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onLoadSucc();
                    }

                }

                @Override
                public void onInterstitialFullCached() {
                    SDKLOG.log(TAG, "onInterstitialFullCached");
                    GMAdEcpmInfo adEcpmInfo = gmInterstitialFullAd.getBestEcpm();
                    if (adEcpmInfo != null) {
                        preEcpm = adEcpmInfo.getPreEcpm();
                        adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_cache");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onCache();
                    }
                }
            });

        }


        @Override
        public boolean isReady() {
            if (gmInterstitialFullAd != null) {
                return gmInterstitialFullAd.isReady();
            } else {
                return false;
            }
        }

        @Override
        public void show(Context context) {
            if (gmInterstitialFullAd != null) {
                CommonData.getInstance().setFullVideo(true);
                gmInterstitialFullAd.showAd((Activity) context);
            }
        }

        @Override
        public void setListener(InterstitialFullAdListener listener) {
            FullInterstitialFullAdCache.this.listener = listener;
        }

        @Override
        public void setExtendedParameter(Map<String, Object> map) {
            extendedParameter.clear();
            if (null != map) {
                extendedParameter.putAll(map);
            }
        }
    }


}
