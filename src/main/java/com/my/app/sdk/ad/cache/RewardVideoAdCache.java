/*
 * Keeps one rewarded-video ad from the mediation SDK loaded and starts a new load after every
 * close and every failed load. A process-wide singleton holds the state that all callbacks share:
 * the current ad unit, the eCPM and network details of the loaded or shown ad, the reward and
 * cache flags, one listener, and extra event parameters. start creates RewardVideoAdImpl, whose
 * loadAd builds a GMRewardAd, attaches two playback listeners and starts the load. The load
 * callbacks set the cache flag and the ad details. The playback callbacks send tracking events,
 * forward to the listener and, on close, start the next load. Callers set a listener, check
 * isReady, then call show with an Activity.
 */
package com.my.app.sdk.ad.cache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.hjq.toast.ToastUtils;
import com.my.app.MyApplication;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.Api;
import com.my.app.sdk.EventTrackSdk;
import com.my.app.ui.dialog.RewardToast;
import com.my.common.data.CommonData;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.common.utils.SystemUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.RewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every GMRewardAd callback writes to these fields, so at any moment they describe the latest ad
 * loaded or shown, not one particular request.
 */
public class RewardVideoAdCache {
    private static final String AD_TYPE = "reward_video";
    private static final String REWARD_NAME = "金币";
    private static final int REWARD_VALUE = 1;
    private static final String TAG = "RewardVideoAdCache";
    private static RewardVideoAdCache instance = null;
    /**
     * These playback settings go into every ad slot that loadAd builds: sound on, at half volume.
     */
    private static boolean muted = false;
    private static float volume = 0.5f;
    /**
     * Both are filled from GMAdEcpmInfo: getBestEcpm sets them when a load succeeds, and
     * getShowEcpm sets them when an ad shows. They stay null until one of those has returned data.
     */
    private String adNetworkPlatformName;
    private String adNetworkRitId;
    private String adUnitId;
    /**
     * A load callback sets this to true. It is reset at the start of every loadAd and on a failed
     * load.
     */
    private boolean cache;
    private Context context;
    /**
     * Holds a millisecond timestamp taken at each load. The same number goes into the ad's custom
     * data, getAdInfo and the adTrack report.
     */
    private long customAdId;
    /**
     * Only one listener is held at a time. Each close handler drops it after calling onClose, so a
     * caller has to set it again for each show.
     */
    private RewardVideoAdListener listener;
    /**
     * Holds the pre-eCPM string reported by the SDK. It is null until a load or show has supplied
     * one.
     */
    private String preEcpm;
    /**
     * Only the main show handler updates this value, and it is passed on only to adTrack.
     */
    private int reqBiddingType;
    private RewardVideoAd rewardVideoAd;
    private boolean skip;
    /**
     * onRewardVerify sets this, and each loadAd clears it. A close starts loadAd right after
     * onClose, so the flag reads true during onClose but can read false once the next load has
     * begun.
     */
    private boolean reward = false;
    /**
     * Callers supply this through setRewardType. loadAd does not reset it, so it carries over to
     * later ads until it is set again.
     */
    private int rewardType = 0;
    /**
     * These extra key-values are merged into every tracking event. setExtendedParameter replaces
     * them, and every close empties them.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    /**
     * Creates the shared instance lazily with double-checked locking, so the lock is taken only
     * while instance is still null.
     */
    public static RewardVideoAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdCache.class) {
                if (instance == null) {
                    instance = new RewardVideoAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Writes a framed block at error level showing the unit, network, network unit and eCPM as
     * they stand at the moment of the call, followed by the given message.
     */
    private void myLog(String log) {
        Log.e(TAG, "==================================================");
        Log.e(TAG, "广告类型 : 激励视频");
        Log.e(TAG, "广告位ID : " + this.adUnitId);
        Log.e(TAG, "广告平台 : " + this.adNetworkPlatformName);
        Log.e(TAG, "广告平台广告位ID : " + this.adNetworkRitId);
        Log.e(TAG, "ECPN : " + this.preEcpm);
        Log.e(TAG, "log : " + log);
        Log.e(TAG, "==================================================");
    }

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardVideoAd getRewardVideoAd() {
        return this.rewardVideoAd;
    }

    public boolean isReward() {
        return this.reward;
    }

    public boolean isCache() {
        return this.cache;
    }

    /**
     * Must run before getRewardVideoAd() returns anything. Only the application's context is kept:
     * each load builds the ad on the Activity on screen then. Each call builds a new
     * RewardVideoAdImpl, which starts a load at once.
     */
    public void start(Context context) {
        SDKLOG.log(TAG, "是否开启2" + CommonData.getInstance().getEnabledUseReward2());
        SDKLOG.log(TAG, "LocalAdCount" + CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
        SDKLOG.log(TAG, "ConfigAdCount" + CommonData.getInstance().getUseReward2Number());
        this.context = context.getApplicationContext();
        // loadAd fetches the unit ID again with an empty label, so the value set here lasts only
        // until the first load begins.
        this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, "缓冲");
        // Calling start again builds another impl and starts another load. Every impl reads and
        // writes the same outer fields.
        this.rewardVideoAd = new RewardVideoAdImpl();
    }

    /**
     * Implements RewardVideoAd on top of the outer singleton. It owns only the GMRewardAd and the
     * config callback, and reaches every other value through RewardVideoAdCache.this.
     */
    public class RewardVideoAdImpl implements RewardVideoAd {
        /**
         * Each loadAd replaces this. It stays null until the first load starts, and isReady allows
         * for that.
         */
        private GMRewardAd gmRewardAd;
        /**
         * The constructor registers this callback only when the mediation config has not loaded
         * yet. Its configLoad starts the first load.
         */
        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                SDKLOG.log(RewardVideoAdCache.TAG, "配置加载成功");
                RewardVideoAdImpl.this.loadAd();
            }
        };

        /**
         * Both branches end in loadAd, so constructing this object always starts a load, right
         * away or once the mediation config is loaded.
         */
        public RewardVideoAdImpl() {
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                GMMediationAdSdk.registerConfigCallback(this.gmSettingConfigCallback);
            }
        }

        @Override
        public String getEcpm() {
            // Returns "0" when StringUtils.isNull holds for preEcpm, as it does before any load or
            // show has set it. Otherwise it returns the network's string unchanged.
            return StringUtils.isNull(RewardVideoAdCache.this.preEcpm) ? "0" : RewardVideoAdCache.this.preEcpm;
        }

        @Override
        public String getAdInfo() {
            // Builds a flat JSON object from the current shared fields, so a call after a show
            // gives the shown ad's data. ad_unit_id and adNetworkRitId carry the same value.
            // Unlike getEcpm, only a null ecpm is replaced by "0" here.
            Map<String, String> map = new HashMap<>();
            map.put("ad_type", AD_TYPE);
            map.put("ad_unit_id", RewardVideoAdCache.this.adNetworkRitId);
            map.put("custom_ad_id", String.valueOf(RewardVideoAdCache.this.customAdId));
            map.put("reward_type", String.valueOf(RewardVideoAdCache.this.rewardType));
            // Only a null ecpm is turned into "0" here. Any other value, including one that
            // StringUtils.isNull would reject, passes through as it is.
            map.put("ecpm", RewardVideoAdCache.this.preEcpm == null ? "0" : RewardVideoAdCache.this.preEcpm);
            map.put("adNetworkPlatformName", RewardVideoAdCache.this.adNetworkPlatformName);
            map.put("adNetworkRitId", RewardVideoAdCache.this.adNetworkRitId);
            return new JSONObject(map).toString();
        }

        @Override
        public void setRewardType(int rewardType) {
            RewardVideoAdCache.this.rewardType = rewardType;
        }

        /**
         * Starts every tracking event. category and ad_type are always set. The four ad fields are
         * added only when StringUtils.isNull does not hold for them. The extended parameters are
         * added last, so an extended key wins over a base key: an extended {category: x} turns an
         * ad_show event into category x.
         */
        private Map<String, Object> getBaseEvent(String category) {
            Map<String, Object> map = new HashMap<>();
            map.put("category", category);
            map.put("ad_type", AD_TYPE);
            if (!StringUtils.isNull(RewardVideoAdCache.this.adUnitId)) {
                map.put("group_ad_unit_id", RewardVideoAdCache.this.adUnitId);
            }
            if (!StringUtils.isNull(RewardVideoAdCache.this.adNetworkRitId)) {
                map.put("child_ad_unit_id", RewardVideoAdCache.this.adNetworkRitId);
            }
            if (!StringUtils.isNull(RewardVideoAdCache.this.preEcpm)) {
                map.put("pre_ecpm", RewardVideoAdCache.this.preEcpm);
            }
            if (!StringUtils.isNull(RewardVideoAdCache.this.adNetworkPlatformName)) {
                map.put("ad_platform", RewardVideoAdCache.this.adNetworkPlatformName);
            }
            map.putAll(RewardVideoAdCache.this.extendedParameter);
            return map;
        }

        @Override
        public void setExtendedParameter(Map<String, Object> extendedParameter) {
            // Clearing first makes each call replace the old entries rather than merge with them,
            // and a null argument just leaves the map empty. The entries are copied in, so later
            // changes to the caller's map are not seen here.
            RewardVideoAdCache.this.extendedParameter.clear();
            if (extendedParameter != null) {
                RewardVideoAdCache.this.extendedParameter.putAll(extendedParameter);
            }
        }

        @Override
        public void setListener(RewardVideoAdListener listener) {
            RewardVideoAdCache.this.listener = listener;
        }

        /**
         * Starts one load and wires every callback for it. It runs from the constructor or the
         * config callback, after each close and after each failed load, so it also acts as the
         * reload loop. Both flags are reset first so the previous ad's state does not carry into
         * the new one.
         */
        private void loadAd() {
            RewardVideoAdCache.this.reward = false;
            RewardVideoAdCache.this.cache = false;
            // The ID is looked up again on every load, so each load uses whatever AdUnitIdUtils
            // returns at that moment.
            RewardVideoAdCache.this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, "");
            SDKLOG.log(RewardVideoAdCache.TAG, "loadAd");
            // This ad_load event is built before the new ad exists. Its child unit, eCPM and
            // platform fields therefore still hold the previous ad's values, if there are any.
            if (EventTrackSdk.getInstance().isEnabled()) {
                Map<String, Object> params = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(params);
            }
            String userId = CommonData.getInstance().getUserId();
            // A new GMRewardAd is created for every load and replaces the last one. The listeners
            // below read it through this impl, so isReady and show always act on the latest ad.
            this.gmRewardAd = new GMRewardAd(CommonData.getInstance().getCurrentActivity(), RewardVideoAdCache.this.adUnitId);
            // The timestamp is taken before the custom data is built, so the networks and the
            // later adTrack report carry the same number.
            RewardVideoAdCache.this.customAdId = System.currentTimeMillis();
            String extraParams = null;
            // If building the JSON throws, extraParams stays null. The slot is then sent with an
            // empty custom-data map, and the load still goes ahead.
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.put("android_id", SystemUtils.getInstance().getAndroidId());
                extraJson.put("user_id", userId);
                extraJson.put("customAdId", RewardVideoAdCache.this.customAdId);
                extraParams = extraJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same JSON string is stored under five keys, four of them network names and one
            // for the mediation layer, so it is attached for each of them.
            Map<String, String> extraMap = new HashMap<>();
            if (extraParams != null) {
                extraMap.put("pangle", extraParams);
                extraMap.put("gdt", extraParams);
                extraMap.put("ks", extraParams);
                extraMap.put("baidu", extraParams);
                extraMap.put("gromoreExtra", extraParams);
            }
            // Builds a portrait slot with the fixed reward name and an amount of 1, the user ID
            // from CommonData, and the static mute and volume settings. Bid notification is
            // switched on.
            GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder().setRewardName(RewardVideoAdCache.REWARD_NAME).setRewardAmount(RewardVideoAdCache.REWARD_VALUE).setCustomData(extraMap).setUserID(userId).setOrientation(Configuration.ORIENTATION_PORTRAIT).setMuted(RewardVideoAdCache.muted).setVolume(RewardVideoAdCache.volume).setUseSurfaceView(true).setExtraObject("ex1", "v1").setBidNotify(true).build();
            // This is the main playback listener. It does the counting, the toasts and the server
            // report, which the play-again listener further down leaves out.
            this.gmRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdShow");
                    SDKLOG.log(RewardVideoAdCache.TAG, "adUnitId:" + RewardVideoAdCache.this.adUnitId);
                    SDKLOG.log(RewardVideoAdCache.TAG, "adUnitId:" + RewardVideoAdCache.this.adNetworkRitId);
                    SDKLOG.log(RewardVideoAdCache.TAG, "adUnitId:" + CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
                    // Counts each show in CommonData. Only this listener counts; the play-again
                    // listener does not.
                    CommonData.getInstance().addAdCount(AdType.REWARDED_VIDEO);
                    // The shown ad's eCPM data replaces the best-eCPM values set at load time, and
                    // this happens before the ad_show event and adTrack read them. If getShowEcpm
                    // returns null, the load-time values stay.
                    GMAdEcpmInfo adEcpmInfo = RewardVideoAdImpl.this.gmRewardAd.getShowEcpm();
                    if (adEcpmInfo != null) {
                        RewardVideoAdCache.this.adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        RewardVideoAdCache.this.preEcpm = adEcpmInfo.getPreEcpm();
                        RewardVideoAdCache.this.adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                        RewardVideoAdCache.this.reqBiddingType = adEcpmInfo.getReqBiddingType();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onShow();
                    }
                    // Picks a progress toast from the level. Below 5 it shows the levels left to 5
                    // (level 3 gives 2). Levels of exactly 5 and exactly 20 get fixed texts.
                    // Levels 6 to 19 show the levels left to 20 (level 12 gives 8). Above 20
                    // another fixed text is shown.
                    if (MyApplication.AdShowToast) {
                        int level = CommonData.getInstance().getLevel();
                        SDKLOG.log(RewardVideoAdCache.TAG, "");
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
                        SDKLOG.log(RewardVideoAdCache.TAG, "totalTureAnswerTv:" + level);
                        // For levels 25 to 70, a reward toast follows 1.5 s later with 70 minus
                        // the level as its value. At level 30 that is 40; at level 70 the
                        // difference is 0, so 5 is shown instead.
                        if (level >= 25 && level <= 70) {
                            int value = 70 - level;
                            final int toastValue = value > 0 ? value : 5;
                            // A plain thread does the wait so the show callback returns at once,
                            // and the toast is then posted to the main thread. If the wait is
                            // interrupted, the toast is dropped.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1500L);
                                        AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RewardToast.showRewardToast(toastValue);
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }).start();
                        }
                    }
                    // Reports the show to the app server using the refreshed fields,
                    // reqBiddingType and customAdId. The report is sent whether or not tracking or
                    // toasts are switched on.
                    Api.getInstance().adTrack("ad_show", "", "reward", RewardVideoAdCache.this.preEcpm, RewardVideoAdCache.this.adNetworkPlatformName, RewardVideoAdCache.this.adNetworkRitId, RewardVideoAdCache.this.reqBiddingType, RewardVideoAdCache.this.customAdId, RewardVideoAdCache.this.rewardType);
                }

                @Override
                public void onRewardedAdShowFail(AdError error) {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdShowFail");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_show_fail");
                        EventTrackSdk.getInstance().track(params);
                    }
                }

                @Override
                public void onRewardClick() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardClick");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onClick();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdClosed");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onClose();
                    }
                    RewardVideoAdCache.this.extendedParameter.clear();
                    RewardVideoAdCache.this.listener = null;
                    RewardVideoAdCache.this.myLog("开始加载下一个广告");
                    if (CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO) > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The interval is read again here, so the sleep uses its value
                                    // at this moment. An interrupt only cuts the wait short, and
                                    // the load still runs afterwards.
                                    Thread.sleep(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RewardVideoAdImpl.this.loadAd();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        RewardVideoAdImpl.this.loadAd();
                    }
                }

                @Override
                public void onVideoComplete() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onVideoComplete");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onVideoError");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onVideoError();
                    }
                }

                // The reward flag is set only after onReward returns. Code inside onReward
                // therefore still reads isReward as false for this ad.
                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVerify");
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVerify:" + rewardItem.getCustomData());
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onReward();
                    }
                    RewardVideoAdCache.this.reward = true;
                }

                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onSkippedVideo");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(params);
                    }
                    RewardVideoAdCache.this.skip = true;
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onSkip();
                    }
                }
            });
            // Listener for the SDK's play-again flow. Compared with the main listener, it does not
            // count the show, refresh reqBiddingType, report to adTrack or show toasts, and it
            // does not forward clicks or video completion. It does forward show failures. Its
            // close starts the next load at once, without the preloading interval.
            this.gmRewardAd.setRewardPlayAgainListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdShow");
                    // Only the network unit, eCPM and platform are refreshed here, so
                    // reqBiddingType keeps the value from the last main-listener show.
                    GMAdEcpmInfo adEcpmInfo = RewardVideoAdImpl.this.gmRewardAd.getShowEcpm();
                    if (adEcpmInfo != null) {
                        RewardVideoAdCache.this.adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        RewardVideoAdCache.this.preEcpm = adEcpmInfo.getPreEcpm();
                        RewardVideoAdCache.this.adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onShow();
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError error) {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdShowFail");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_show_fail");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.showFail();
                    }
                }

                @Override
                public void onRewardClick() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardClick");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(params);
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardedAdClosed");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(params);
                    }
                    // Here the extra parameters are cleared before onClose, whereas the main
                    // listener clears them after it.
                    RewardVideoAdCache.this.extendedParameter.clear();
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onClose();
                    }
                    RewardVideoAdCache.this.listener = null;
                    RewardVideoAdImpl.this.loadAd();
                }

                @Override
                public void onVideoComplete() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onVideoComplete");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(params);
                    }
                }

                @Override
                public void onVideoError() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onVideoError");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onVideoError();
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVerify");
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVerify:" + rewardItem.getCustomData());
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onReward();
                    }
                    RewardVideoAdCache.this.reward = true;
                }

                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onSkippedVideo");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(params);
                    }
                    RewardVideoAdCache.this.skip = true;
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onSkip();
                    }
                }
            });
            // Captured once per load. The callbacks below subtract it to log how many milliseconds
            // the load took.
            long startTime = System.currentTimeMillis();
            this.gmRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoCached() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVideoCached");
                    RewardVideoAdCache.this.cache = true;
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_cache");
                        EventTrackSdk.getInstance().track(params);
                    }
                    long useTime = System.currentTimeMillis() - startTime;
                    RewardVideoAdCache.this.myLog("缓冲成功 用时:" + useTime);
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onCache();
                    }
                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    RewardVideoAdCache.this.cache = false;
                    SDKLOG.log(RewardVideoAdCache.TAG, String.format("onRewardVideoLoadFail : code:%d  message:%s", adError.code, adError.message));
                    long useTime = System.currentTimeMillis() - startTime;
                    RewardVideoAdCache.this.myLog("加载失败 用时:" + useTime);
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_load_fail");
                        params.put("ad_error_message", adError.message);
                        params.put("ad_error_code", adError.code);
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onLoadFail();
                    }
                    if (CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO) > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // loadAd is posted to the main thread, as in the close handler.
                                    Thread.sleep(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO));
                                    // Unlike in the close handler, the post sits inside the try
                                    // block, so an interrupted wait skips this reload.
                                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            RewardVideoAdImpl.this.loadAd();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        RewardVideoAdImpl.this.loadAd();
                    }
                }

                @Override
                public void onRewardVideoAdLoad() {
                    SDKLOG.log(RewardVideoAdCache.TAG, "onRewardVideoAdLoad");
                    RewardVideoAdCache.this.cache = true;
                    long useTime = System.currentTimeMillis() - startTime;
                    RewardVideoAdCache.this.myLog("加载成功 用时:" + useTime);
                    GMAdEcpmInfo adEcpmInfo = RewardVideoAdImpl.this.gmRewardAd.getBestEcpm();
                    if (adEcpmInfo != null) {
                        RewardVideoAdCache.this.adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                        RewardVideoAdCache.this.adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                        RewardVideoAdCache.this.preEcpm = adEcpmInfo.getPreEcpm();
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> params = getBaseEvent("ad_load_succ");
                        EventTrackSdk.getInstance().track(params);
                    }
                    if (RewardVideoAdCache.this.listener != null) {
                        RewardVideoAdCache.this.listener.onLoadSucc();
                    }
                }
            });
        }

        @Override
        public boolean isReady() {
            // Returns false while gmRewardAd is still null, which holds until the mediation config
            // has loaded and the first loadAd has run.
            return this.gmRewardAd != null && this.gmRewardAd.isReady();
        }

        @Override
        public void show(Context context) {
            SDKLOG.log(RewardVideoAdCache.TAG, "show");
            CommonData.getInstance().setRewardVideo(true);
            this.gmRewardAd.showRewardAd((Activity) context);
        }

        @Override
        public boolean isReward() {
            // Reads the shared flag, so it is true only if some ad has verified a reward since the
            // most recent loadAd started.
            return RewardVideoAdCache.this.reward;
        }
    }
}
