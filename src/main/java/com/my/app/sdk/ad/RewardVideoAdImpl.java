/*
 * Wraps a mediation-SDK rewarded video ad behind the app's RewardVideoAd interface, adding event
 * tracking, reporting and level-based toasts. Construction starts loadAd, either at once or after
 * the mediation config finishes loading. loadAd builds a new GMRewardAd, attaches one listener for
 * the first play and one for "play again", and starts the load. The callbacks write network,
 * ad-unit and eCPM details into shared fields, emit tracking events built by getBaseEvent, and
 * forward to the app's RewardVideoAdListener. The app then calls isReady, show and isReward, and
 * getEcpm and getAdInfo read whatever the latest callback stored.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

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

public class RewardVideoAdImpl implements RewardVideoAd {

    private final static String TAG = "RewardVideoAdImpl";
    private final static String AD_TYPE = "reward_video";

    /**
     * Passed to the slot builder as the reward amount and reward name the mediation SDK attaches
     * to this ad.
     */
    private final static int REWARD_VALUE = 1;
    private final static String REWARD_NAME = "金币";


    /**
     * Reset to the current time in milliseconds on each load. It is placed in the server-side
     * verification JSON and sent again with adTrack and getAdInfo, so a server callback and a
     * client report for the same load carry the same value.
     */
    private long customAdId;
    private GMRewardAd gmRewardAd;//新建广告实例，提供广告数据
    /**
     * Registered only when the constructor finds the mediation config not yet loaded; its
     * configLoad then runs the first loadAd.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };
    /**
     * Must be an Activity, because loadAd casts it when creating the GMRewardAd.
     */
    private Context context;
    private String adUnitId;
    private RewardVideoAdListener listener;
    /**
     * preEcpm, adNetworkPlatformName and adNetworkRitId are overwritten by the load, cache and
     * show callbacks, so they describe the ad behind the most recent callback.
     */
    private String preEcpm;
    private String adNetworkPlatformName;
    private String adNetworkRitId;
    /**
     * Updated only by the first-play show callback and sent with adTrack.
     */
    private int reqBiddingType;
    /**
     * Static, so every instance shares one volume and mute setting; this class only reads them
     * when building the slot.
     */
    private static float volume = 0.5f;
    private static boolean muted = false;
    /**
     * Reported as reward_type in getAdInfo and adTrack; it stays 0 unless setRewardType is called.
     */
    private int rewardType = 0;
    /**
     * Cleared by loadAd and set by either onRewardVerify callback, so isReward covers only the
     * current load.
     */
    private boolean reward;
    /**
     * Merged into every tracking event by getBaseEvent, and emptied again when either listener
     * reports the ad closed.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    @Override
    public String getEcpm() {
        // Returns "0" whenever StringUtils.isNull accepts preEcpm, e.g. before any load callback
        // has recorded a value.
        if (StringUtils.isNull(preEcpm)) {
            return "0";
        }
        return preEcpm;

    }

    @Override
    public String getAdInfo() {
        // adNetworkRitId fills both ad_unit_id and adNetworkRitId, so the JSON carries the child
        // network's unit id rather than the mediation adUnitId.
        Map<String, String> adInfo = new HashMap<>();
        adInfo.put("ad_type", AD_TYPE);
        adInfo.put("ad_unit_id", adNetworkRitId);
        adInfo.put("custom_ad_id", String.valueOf(customAdId));
        adInfo.put("reward_type", String.valueOf(rewardType));
        adInfo.put("ecpm", preEcpm == null ? "0" : preEcpm);
        adInfo.put("adNetworkPlatformName", adNetworkPlatformName);
        adInfo.put("adNetworkRitId", adNetworkRitId);
        JSONObject jsonObject = new JSONObject(adInfo);
        return jsonObject.toString();
    }

    /**
     * Starts loading once the mediation config is loaded, so the listener passed here receives
     * load callbacks. A listener set later through setListener may miss them.
     */
    public RewardVideoAdImpl(Context context, String adUnitId, RewardVideoAdListener listener) {
        SDKLOG.log(TAG, "RewardVideoAdImpl");
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        // When the config is already available, the ad starts loading inside the constructor,
        // before the caller can call any setter.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }

    }

    @Override
    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * Replaces the stored parameters rather than adding to them; passing null just clears them.
     * The copy goes into the map this object already owns.
     */
    @Override
    public void setExtendedParameter(Map<String, Object> extendedParameter) {

        this.extendedParameter.clear();

        if (extendedParameter != null) {
            this.extendedParameter.putAll(extendedParameter);
        }

    }

    @Override
    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Optional keys are added only when StringUtils.isNull rejects their value. Extended
     * parameters are merged last, so they overwrite base keys of the same name: an extended
     * "category" of "x" would replace "ad_load".
     */
    private Map<String, Object> getBaseEvent(String category) {

        Map<String, Object> event = new HashMap<>();

        event.put("category", category);
        event.put("ad_type", AD_TYPE);

        if (!StringUtils.isNull(this.adUnitId)) {
            event.put("group_ad_unit_id", this.adUnitId);
        }
        if (!StringUtils.isNull(this.adNetworkRitId)) {
            event.put("child_ad_unit_id", this.adNetworkRitId);
        }

        if (!StringUtils.isNull(this.preEcpm)) {
            event.put("pre_ecpm", this.preEcpm);
        }
        if (!StringUtils.isNull(this.adNetworkPlatformName)) {
            event.put("ad_platform", this.adNetworkPlatformName);
        }
        event.putAll(extendedParameter);
        return event;
    }


    /**
     * Clears the reward flag and the previous ad's eCPM and platform before tracking, so the
     * ad_load event and getEcpm don't report the old ad's values.
     */
    private void loadAd() {
        reward = false;
        preEcpm = null;
        adNetworkPlatformName = null;
        SDKLOG.log(TAG, "loadAd");
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(event);
        }
        String uid = CommonData.getInstance().getUserId();
        String s2sConfig = null;
        // A new GMRewardAd replaces any earlier instance, and the listeners below refer to
        // gmRewardAd, so they read whichever instance is current.
        gmRewardAd = new GMRewardAd((Activity) context, adUnitId);
        customAdId = System.currentTimeMillis();
        //用于激励广告服务端验证
        try {
            // If building this JSON throws, s2sConfig stays null and the reward map below is left
            // empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("android_id", SystemUtils.getInstance().getAndroidId());
            jsonObject.put("user_id", uid);
            jsonObject.put("customAdId", customAdId);
            s2sConfig = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same verification JSON is registered under each network key, so whichever network
        // serves the ad gets identical custom data.
        Map<String, String> rewardMap = new HashMap<>();
        if (s2sConfig != null) {
            rewardMap.put("pangle", s2sConfig);
            rewardMap.put("gdt", s2sConfig);
            rewardMap.put("ks", s2sConfig);
            rewardMap.put("baidu", s2sConfig);
            rewardMap.put("gromoreExtra", s2sConfig);

        }
        // The volume passed here is expected in [0.0, 1.0], and the ad is requested in portrait
        // orientation and played on a SurfaceView.
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setRewardName(REWARD_NAME) //激励名称
                .setRewardAmount(REWARD_VALUE)  //激励数量
                //服务器激励回调配置
                .setCustomData(rewardMap)
                .setUserID(uid)//用户id
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)//期望视频的播放方向：竖屏
                .setMuted(muted) //是否静音
                .setVolume(volume) //音量，范围：[0.0,1.0]
                .setUseSurfaceView(true)//使用SurfaceView播放
                .setExtraObject(  "ex1", "v1")//透传额外数据
                .setBidNotify(true)
                .build();

        //设置广告监听器
        gmRewardAd.setRewardAdListener(new GMRewardedAdListener() {
            // Counts the show, then replaces the eCPM fields with the ad actually shown (it can
            // differ from the best ad at load), then notifies the listener. Only after that are
            // the tracking event and adTrack sent, so both carry the shown ad's values.
            @Override
            public void onRewardedAdShow() {
                SDKLOG.log(TAG, "onRewardedAdShow");
                CommonData.getInstance().addAdCount(AdType.REWARDED_VIDEO);
                GMAdEcpmInfo showEcpm = gmRewardAd.getShowEcpm();
                if (showEcpm != null) {
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    preEcpm = showEcpm.getPreEcpm();
                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                    reqBiddingType = showEcpm.getReqBiddingType();

                }
                if(listener!=null){
                    listener.onShow();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(event);
                }

                // The toast depends on the level: below 5 it gives the levels left to 5, at 5 it
                // gives the 5-level message, below 20 the levels left to 20, at 20 the 20-level
                // message, and above 20 a fixed message.
                if(MyApplication.AdShowToast){
                    int level=CommonData.getInstance().getLevel();
                    if(level<5){
                        ToastUtils.showLong("再闯"+(5-level)+"关，即可提现新人红包");
                    }else if(level==5){
                        ToastUtils.showLong("看完本次视频，即可提现新人红包");
                    }else if(level<20){
                        ToastUtils.showLong("再闯"+(20-level)+"关，即可解锁大额红包奖励");
                    }else if(level==20){
                        ToastUtils.showLong("看完本次视频，解锁大额红包提现项");
                    }else {
                        ToastUtils.showLong("看完视频，获得翻倍红包奖励");
                    }
                    SDKLOG.log(TAG, "totalTureAnswerTv:" + level);
                    // For levels 25 to 70, value is 70 - level, e.g. 30 gives 40. Only level 70
                    // makes it 0, which becomes 5.
                    if (level >= 25&&level<=70) {
                        int value = 70 - level;
                        if (value <= 0) {
                            value = 5;
                        }
                        int toastValue = value;
                        // A separate thread waits 1.5 seconds and then posts the reward toast to
                        // the main thread, which it needs because it is UI work. If the sleep is
                        // interrupted, the toast is skipped.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1500);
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
                // Reports the show to the app's API using the fields just refreshed from
                // getShowEcpm, together with customAdId and rewardType.
                Api.getInstance().adTrack("ad_show", "", "reward", preEcpm, adNetworkPlatformName, adNetworkRitId, reqBiddingType, customAdId, rewardType);
            }

            // In the first-play listener a show failure is tracked without error details, and the
            // app listener is not called.
            @Override
            public void onRewardedAdShowFail(AdError adError) {
                SDKLOG.log(TAG, "onRewardedAdShowFail");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_show_fail");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Tracks the click first, then forwards it to the app listener.
            @Override
            public void onRewardClick() {
                SDKLOG.log(TAG, "onRewardClick");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(event);
                }
               if(listener!=null){
                   listener.onClick();
               }
            }

            // The parameters are cleared after the ad_close event is built, so that event still
            // carries them but events from later loads don't.
            @Override
            public void onRewardedAdClosed() {
                SDKLOG.log(TAG, "onRewardedAdClosed");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(event);
                }
                RewardVideoAdImpl.this.extendedParameter.clear();
                if(listener!=null){
                    listener.onClose();
                }
            }

            // Tracks the finished video and forwards onVideoComplete to the app listener.
            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(event);
                }
               if(listener!=null){
                   listener.onVideoComplete();
               }

            }

            // Tracks the playback error and forwards onVideoError to the app listener.
            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(event);
                }
              if(listener!=null){
                  listener.onVideoError();
              }
            }

            // The flag is set only after the listener returns, so isReward called from inside
            // listener.onReward still returns false for this play.
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");
                SDKLOG.log(TAG, "onRewardVerify:"+rewardItem.getCustomData());
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null){
                    listener.onReward();
                }
                reward = true;
            }

            // Tracks the skip and forwards onSkip to the app listener.
            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null){
                    listener.onSkip();
                }
            }
        });

        // 激励广告“重新观看”的回调
        gmRewardAd.setRewardPlayAgainListener(new GMRewardedAdListener() {
            // For a replay, the eCPM fields and the ad_show event are updated, but the show
            // counter, listener.onShow, the toasts, reqBiddingType and adTrack are left alone.
            @Override
            public void onRewardedAdShow() {
                SDKLOG.log(TAG, "onRewardedAdShow");
                GMAdEcpmInfo showEcpm = gmRewardAd.getShowEcpm();
                if (showEcpm != null) {
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    preEcpm = showEcpm.getPreEcpm();
                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();

                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Unlike the first-play listener, this adds the error message and code to the event
            // and calls listener.showFail.
            @Override
            public void onRewardedAdShowFail(AdError adError) {
                SDKLOG.log(TAG, "onRewardedAdShowFail");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_show_fail");
                    event.put("ad_error_message", adError.message);
                    event.put("ad_error_code", adError.code);
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null) listener.showFail();
            }

            // Replay clicks are tracked only; listener.onClick is not called.
            @Override
            public void onRewardClick() {
                SDKLOG.log(TAG, "onRewardClick");

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Clears the extended parameters after the close event is tracked, then passes onClose
            // to the app listener.
            @Override
            public void onRewardedAdClosed() {
                SDKLOG.log(TAG, "onRewardedAdClosed");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(event);
                }
                RewardVideoAdImpl.this.extendedParameter.clear();
                if(listener!=null) listener.onClose();
            }

            // Replay completion is tracked only; listener.onVideoComplete is not called.
            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Tracks the replay's playback error and forwards onVideoError to the app listener.
            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null) listener.onVideoError();
            }

            // Here the flag is set before the listener runs, so isReward already returns true
            // inside onReward.
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(event);
                }
                reward = true;
                if(listener!=null){listener.onReward();}
            }

            // Tracks the replay skip and forwards onSkip to the app listener.
            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null){
                    listener.onSkip();
                }
            }
        });

        //开始加载广告
        gmRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            // The event carries the SDK error code and message; the listener gets only onLoadFail,
            // without the error.
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                SDKLOG.log(TAG, String.format("onRewardVideoLoadFail : code:%d  message:%s", adError.code, adError.message));
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_load_fail");
                    event.put("ad_error_code", adError.code);
                    event.put("ad_error_message", adError.message);
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null) listener.onLoadFail();
            }

            // Records the best-bid eCPM and network before tracking, so ad_load_succ and getEcpm
            // reflect the loaded ad.
            @Override
            public void onRewardVideoAdLoad() {
                SDKLOG.log(TAG, "onRewardVideoAdLoad");
                GMAdEcpmInfo bestEcpm = gmRewardAd.getBestEcpm();
                if (bestEcpm != null) {
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    preEcpm = bestEcpm.getPreEcpm();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_load_succ");
                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null){
                    listener.onLoadSucc();
                }
            }

            //视频广告加载到缓存的回调
            @Override
            public void onRewardVideoCached() {
                SDKLOG.log(TAG, "onRewardVideoCached");
                GMAdEcpmInfo bestEcpm = gmRewardAd.getBestEcpm();
                if (bestEcpm != null) {
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    preEcpm = bestEcpm.getPreEcpm();

                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_cache");

                    EventTrackSdk.getInstance().track(event);
                }
                if(listener!=null){
                    listener.onCache();
                }
            }
        });
    }

    /**
     * Returns false until loadAd has created an instance, for example while the constructor still
     * waits for the mediation config.
     */
    @Override
    public boolean isReady() {
        return gmRewardAd != null && gmRewardAd.isReady();
    }

    /**
     * Sets the rewarded-video flag in CommonData before asking the SDK to show. The context must
     * be an Activity, and loadAd must already have run so that gmRewardAd exists.
     */
    @Override
    public void show(Context context) {
        CommonData.getInstance().setRewardVideo(true);
        gmRewardAd.showRewardAd((Activity) context);
    }

    /**
     * True once either listener has verified a reward since the last loadAd.
     */
    @Override
    public boolean isReward() {
        return reward;
    }

}
