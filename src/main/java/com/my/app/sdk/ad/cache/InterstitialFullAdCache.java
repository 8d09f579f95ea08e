/*
 * Keeps one full-screen interstitial ad from the mediation SDK preloaded, and loads a fresh one
 * after the ad is closed or fails to load. start() checks the ad and preload switches, keeps the
 * application context, resolves the ad unit id and creates InterstitialFullAdImpl, whose
 * constructor loads at once or waits for the mediation config. The outer singleton and the inner
 * class share the cache flag, the eCPM and platform fields and a single listener. loadAd() clears
 * these fields, the load callbacks fill them and the show callback overwrites them with the shown
 * ad's data. Each SDK callback sends a tracking event built by getBaseEvent when tracking is on,
 * and most also forward to the listener.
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
 * 插全屏广告管理类（预加载并缓存插全屏广告，关闭或加载失败后重新加载）
 */
public class InterstitialFullAdCache {
    private static final String TAG = "InterstitialFullAdCache";
    /**
     * Created lazily inside the synchronized getInstance(), so concurrent first calls still get
     * one shared instance.
     */
    private static volatile InterstitialFullAdCache instance;

    /**
     * Set in start() before the ad object is built, because loadAd() reads it for the screen size.
     */
    private Context context;

    private String adUnitId; // 广告位ID
    /**
     * Set true only in onInterstitialFullAdLoad and reset to false at the start of every loadAd().
     * A shown ad keeps it true until the close callback starts the next load.
     */
    private boolean cache; // true 广告已经成功加载，可以播放 , false 广告没有加载成功，不能播放
    private String preEcpm; // 来自聚合加载成功的广告的预估eCPM
    private String adNetworkRitId; // 来自平台的广告ID
    private String adNetworkPlatformName; // 广告平台名称
    /**
     * Written only when an ad is shown and not cleared by loadAd(), so it keeps the last shown
     * ad's value if the SDK returns no show eCPM.
     */
    private int reqBiddingType; // 当前广告的竞价类型
    private InterstitialFullAdListener listener;
    private InterstitialFullAd interstitialFullAd;

    private static final String REWARD_NAME = "金币";
    private static final int REWARD_AMOUNT = 1;
    private static final String AD_TYPE = "interstitial_full";

    public static synchronized InterstitialFullAdCache getInstance() {
        if (instance == null) {
            instance = new InterstitialFullAdCache();
        }
        return instance;
    }

    /*
     * 是否有广告缓存
     * */
    public boolean isCache() {
        // Both parts are needed: interstitialFullAd stays null when start() found no ad unit id,
        // and cache is false while a load is pending or after it failed.
        return interstitialFullAd != null && cache;
    }

    /**
     * Prints a framed block at error level with the ad unit and the platform fields as they are at
     * the moment of the call, followed by the given message.
     */
    private void myLog(String log) {
        Log.e(TAG, "==================================================");
        Log.e(TAG, "广告类型 : 插全屏");
        Log.e(TAG, "广告位ID : " + adUnitId);
        Log.e(TAG, "广告平台 : " + adNetworkPlatformName);
        Log.e(TAG, "广告平台广告位ID : " + adNetworkRitId);
        Log.e(TAG, "ECPN : " + preEcpm);
        Log.e(TAG, "log : " + log);
        Log.e(TAG, "==================================================");
    }


    /*
     * 广告状态回调
     * 注意：重复设置的话，只有最后一个会生效。
     * */
    public void setListener(InterstitialFullAdListener listener) {
        this.listener = listener;
    }


    public InterstitialFullAd getInterstitialFullAd() {
        return interstitialFullAd;
    }

    /**
     * Does nothing when either the ad switch or the preload switch is off. Each call that passes
     * both checks builds a new InterstitialFullAdImpl, and that object starts loading right away.
     */
    public void start(Context context) {

        SDKLOG.log(TAG, "start");

        SDKLOG.log(TAG, "广告:" + CommonData.getInstance().getAdEnabled(AdType.INTERSTITIALFULL));
        SDKLOG.log(TAG, "预加载:" + CommonData.getInstance().getAdPreloadingEnabled(AdType.INTERSTITIALFULL));

        if (CommonData.getInstance().getAdEnabled(AdType.INTERSTITIALFULL) && CommonData.getInstance().getAdPreloadingEnabled(AdType.INTERSTITIALFULL)) {

            // The application's context: this singleton outlives any Activity.
            this.context = context.getApplicationContext();

            // When this yields no usable id, no ad object is created, so getInterstitialFullAd()
            // returns null and isCache() stays false.
            this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL, "缓冲");

            if (!StringUtils.isNull(adUnitId)) {
                interstitialFullAd = new InterstitialFullAdImpl();
            }


        } else {
            SDKLOG.log(TAG, "广告未开启，或者预加载未开启");
        }

    }


    /**
     * Wraps one mediation ad object that is rebuilt on every load. It adapts the SDK callbacks to
     * InterstitialFullAdListener, to the tracking events and to the shared fields of the outer
     * class.
     */
    public class InterstitialFullAdImpl implements InterstitialFullAd {

        private GMInterstitialFullAd gmInterstitialFullAd;

        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                SDKLOG.log(TAG, "配置加载成功");

                loadAd();
            }
        };

        /**
         * Extra key/value pairs set by the caller and merged into every tracking event until they
         * are replaced.
         */
        private Map<String, Object> extendedParameter = new HashMap<>();

        /**
         * Always adds category and ad_type. It adds the unit, child unit, eCPM and platform keys
         * only when those fields hold a value, so events sent before a load succeeds carry fewer
         * keys.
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

            // Added last, so a caller's key with the same name overrides a base key. For example,
            // an extended "category" entry replaces the category given here.
            event.putAll(extendedParameter);

            return event;
        }

        @Override
        public String getEcpm() {
            // Before any eCPM is known, and right after loadAd() clears it, callers get the string
            // "0" instead of null.
            if (StringUtils.isNull(preEcpm)) {
                return "0";
            }
            return preEcpm;
        }

        public InterstitialFullAdImpl() {

            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                // When the mediation config is not loaded yet, the callback is registered, and
                // its configLoad() runs loadAd() once the config is loaded.
                GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
            }
        }

        /**
         * Runs on first construction, after a close and after each load failure. So it must leave
         * the shared state as it is before a load: cache false and no eCPM or platform data.
         */
        private void loadAd() {

            SDKLOG.log(TAG, "loadAd");

            // Tracked before the fields are cleared. On a reload after a close, this ad_load event
            // still carries the previous ad's pre_ecpm and platform. On the first load those keys
            // are absent.
            if (EventTrackSdk.getInstance().isEnabled()) {
                Map<String, Object> event = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(event);
            }

            // Reset so that isCache() reports false and stale values from the previous ad are not
            // reported while the new load is pending.
            cache = false;
            preEcpm = null;
            adNetworkRitId = null;
            adNetworkPlatformName = null;

            String userID = CommonData.getInstance().getAndroidId(); //用户id
            // Each load, also a reload after a close, builds the ad on the Activity on screen now.
            gmInterstitialFullAd = new GMInterstitialFullAd(CommonData.getInstance().getCurrentActivity(), adUnitId);
            // The image size comes from the application context's screen width and height.
            // Orientation is fixed to portrait, volume to full and the reward name and amount to
            // this class's constants.
            GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context))
                    .setVolume(1.0f)
                    .setUserID(userID)//用户id
                    .setCustomData(new HashMap<String, String>())
                    .setRewardName(REWARD_NAME) //奖励的名称
                    .setRewardAmount(REWARD_AMOUNT)  //设置广告reward数量
                    .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//固定竖屏模式
                    .setBidNotify(true)
                    .build();


            // The listener is attached before loadAd() is called on the SDK object, so no show or
            // close callback for this ad object can arrive without a handler.
            gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow() {
                    SDKLOG.log(TAG, "onInterstitialFullShow");

                    // 广告展示时获取实际展示广告的ECPM数据
                    GMAdEcpmInfo showEcpm = gmInterstitialFullAd.getShowEcpm();
                    if (showEcpm != null) {
                        // Replaces the best-bid values stored at load time with those of the ad
                        // actually shown, so the ad_show event and the adTrack call below report
                        // the same source.
                        preEcpm = showEcpm.getPreEcpm();
                        adNetworkRitId = showEcpm.getAdNetworkRitId();
                        adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                        reqBiddingType = showEcpm.getReqBiddingType(); // 当前广告的竞价类型
                    }

                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onShow();
                    }

                    Api.getInstance().adTrack("ad_show", "", "insert", preEcpm, adNetworkPlatformName, adNetworkRitId, reqBiddingType);
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    SDKLOG.log(TAG, "onInterstitialFullShowFail");

                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show_fail");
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

                    // Cleared after onClose, so a caller must set a listener again before the next
                    // show. The load callbacks of the reload that follows reach no listener until
                    // then.
                    if (listener != null) {
                        listener.onClose();
                        listener = null;
                    }

                    // Read as milliseconds because it goes to Thread.sleep. For example, with 3000
                    // a worker thread waits about 3 s and then posts loadAd() to the main thread.
                    // With 0 or a negative value the reload starts at once on the current thread.
                    final int intervalTime = CommonData.getInstance().getAdPreloadingIntervals(AdType.INTERSTITIALFULL);
                    if (intervalTime > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(intervalTime);
                                } catch (InterruptedException e) {
                                    // An interrupt only cuts the wait short: the stack trace is
                                    // printed and the reload is still posted.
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
            }); //设置广告播放监听回调

            // Captured just before the SDK load call, so the durations logged in both load
            // callbacks measure from request to result.
            final long loadStartTime = System.currentTimeMillis();

            gmInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(AdError adError) {
                    SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", adError.code, adError.message));

                    final long ms = System.currentTimeMillis() - loadStartTime;
                    myLog("加载失败 用时:" + ms);

                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_load_fail");
                        event.put("ad_error_message", adError.message);
                        event.put("ad_error_code", adError.code);
                        EventTrackSdk.getInstance().track(event);
                    }

                    // Unlike onClose, this keeps the listener. The retry below therefore reports
                    // its outcome to the same listener.
                    if (listener != null) {
                        listener.onLoadFail();
                    }

                    // Same delay rule as after a close. Because each failure schedules another
                    // loadAd(), loading is retried at this interval until a load succeeds.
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
                    // The only place where cache becomes true, which lets isCache() report a
                    // playable ad.
                    cache = true;

                    final long ms = System.currentTimeMillis() - loadStartTime;
                    myLog("加载成功 用时:" + ms);

                    // At load time the best bid is the best estimate of what will be shown.
                    // onInterstitialFullShow later replaces it with the shown ad's values.
                    GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                    if (bestEcpm != null) {
                        // 在加载广告时获取ECPM数据
                        preEcpm = bestEcpm.getPreEcpm();
                        adNetworkRitId = bestEcpm.getAdNetworkRitId();
                        adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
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
                    // Reads the best bid again without touching the cache flag. Only the load
                    // callback marks the ad as playable.
                    SDKLOG.log(TAG, "onInterstitialFullCached");

                    GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                    if (bestEcpm != null) {
                        // 在加载广告时获取ECPM数据
                        preEcpm = bestEcpm.getPreEcpm();
                        adNetworkRitId = bestEcpm.getAdNetworkRitId();
                        adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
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
            // Asks the SDK directly and is separate from the cache flag. It can be false when
            // cache is true, for example if the SDK no longer considers the ad playable.
            return gmInterstitialFullAd != null && gmInterstitialFullAd.isReady();
        }

        @Override
        public void show(Context context) {
            // show() does nothing until loadAd() has created the mediation ad; the context is cast
            // to Activity.
            if (gmInterstitialFullAd != null) {
                gmInterstitialFullAd.showAd((Activity) context);
            }
        }

        @Override
        public void setListener(InterstitialFullAdListener listener) {
            // Writes the outer class's field, so it replaces the same single listener as
            // InterstitialFullAdCache.setListener. Whichever call is made last wins.
            InterstitialFullAdCache.this.listener = listener;
        }

        @Override
        public void setExtendedParameter(Map<String, Object> extendedParameter) {
            // Replaces the whole map instead of merging it, and a null argument clears it. The
            // entries are copied in, so later changes to the caller's map do not reach later
            // events.
            this.extendedParameter.clear();
            if (extendedParameter != null) {
                this.extendedParameter.putAll(extendedParameter);
            }
        }
    }


}
