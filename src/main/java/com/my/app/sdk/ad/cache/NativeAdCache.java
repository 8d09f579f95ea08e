/*
 * Keeps one preloaded native express ad from the mediation SDK ready to show, and reloads it each
 * time one is shown. start checks the NATIVE enable and preloading flags, fixes the ad unit and
 * width, and builds a NativeAdImpl, whose constructor begins a load at once or once the mediation
 * config has loaded. A successful load stores the first ad, attaches video, dislike and express
 * listeners and renders it; render success publishes renderView and sets renderViewAvailable. A
 * shown ad clears the view and starts the next load, while a failed load retries after the
 * configured interval. All state lives in the singleton's fields and is shared by the inner class
 * and every callback, with one NativeAdListener receiving the events.
 */
package com.my.app.sdk.ad.cache;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.common.utils.UIUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.listener.NativeAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; NativeAdImpl and its SDK callbacks read and write these outer fields
 * rather than keeping state of their own.
 */
public class NativeAdCache {

    private final static String TAG = "NativeAdCache";

    /**
     * Set in start before any NativeAdImpl is built, so every loadAd call finds it assigned.
     */
    private Context context;
    /**
     * The most recently loaded ad, replaced on each successful load; it stays null until the first
     * success, so isReady returns false before then.
     */
    private GMNativeAd gmNativeAd;
    /**
     * Width in pixels, converted to dp when the slot is built; height is used the same way.
     */
    private int width;
    private int height;
    private String adUnitId;
    /**
     * These three values come from getBestEcpm on load and from getShowEcpm on render, dislike
     * show and ad show. When the SDK returns null info, the previous ad's values are kept and
     * still go into events.
     */
    private String adNetworkRitId;
    private String preEcpm;
    private String adNetworkPlatformName;
    /**
     * Null until start passes its checks with a non-empty unit id; each such call to start builds
     * a new NativeAdImpl, which begins its own load.
     */
    private NativeAd nativeAd;
    // 广告加载成功与显示失败监听
    private NativeAdListener listener;
    /**
     * True from a successful load until render(ViewGroup) is called on the loaded ad.
     */
    private boolean cache;
    private final static String AD_TYPE = "native";
    /**
     * renderView is set on render success and cleared when the ad is shown. renderViewAvailable
     * turns false at the start of every loadAd and true on render success, so it reports whether a
     * freshly rendered view is waiting.
     */
    private View renderView;
    private boolean renderViewAvailable;

    /**
     * volatile so a reference published under the lock in getInstance is seen by other threads.
     */
    private static volatile NativeAdCache instance;

    /**
     * Lazy creation under the class lock, so concurrent first callers still get a single instance.
     */
    public synchronized static NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }

        return instance;
    }

    public boolean isRenderViewAvailable() {
        return renderViewAvailable;
    }

    public View getRenderView() {
        return renderView;
    }

    /**
     * Writes the current unit id, platform, child unit id and ecpm fields around the message as a
     * framed block at error level; used for load timing on success and failure.
     */
    private void myLog(String data) {
        Log.e(TAG, "==================================================");
        Log.e(TAG, "广告类型 : " + "激励视频");
        Log.e(TAG, "广告位ID : " + adUnitId);
        Log.e(TAG, "广告平台 : " + adNetworkPlatformName);
        Log.e(TAG, "广告平台广告位ID : " + adNetworkRitId);
        Log.e(TAG, "ECPN : " + preEcpm);
        Log.e(TAG, "log : " + data);
        Log.e(TAG, "==================================================");
    }

    public boolean isCache() {
        return cache;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing but log unless both the NATIVE ad flag and the NATIVE preloading flag are on.
     * In that case getNativeAd keeps its previous value, which is null on a first call.
     */
    public void start(Context context) {
        SDKLOG.log(TAG, "start");
        SDKLOG.log(TAG, "广告:" + CommonData.getInstance().getAdEnabled(AdType.NATIVE));
        SDKLOG.log(TAG, "预加载:" + CommonData.getInstance().getAdPreloadingEnabled(AdType.NATIVE));
        if (CommonData.getInstance().getAdEnabled(AdType.NATIVE) && CommonData.getInstance().getAdPreloadingEnabled(AdType.NATIVE)) {
            // The application's context: this singleton outlives any Activity.
            this.context = context.getApplicationContext();
            // An empty or null id here leaves nativeAd unassigned, so no load is ever started.
            adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.NATIVE, "缓冲");
            // Screen width less a 20 dp margin, in pixels. Example: a 1080 px wide screen at
            // density 3 gives 1080 − 60 = 1020 px, which loadAd turns back into 340 dp for the
            // slot.
            width = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 20);
            // Zero is passed straight through to the slot's image size as 0 dp.
            height = 0;
            SDKLOG.log(TAG, "adUnitId:" + adUnitId);
            SDKLOG.log(TAG, "width:" + width);
            SDKLOG.log(TAG, "height:" + height);
            if (!StringUtils.isNull(adUnitId)) {
                nativeAd = new NativeAdImpl();
            }
        } else {
            SDKLOG.log(TAG, "广告未开启，或者预加载未开启");
        }
    }

    /**
     * Inner, non-static class: it reads and writes NativeAdCache's fields, so setListener here and
     * on the outer class set the same listener.
     */
    public class NativeAdImpl implements NativeAd {

        /**
         * A field initializer runs before the constructor body, so this callback already exists
         * when the constructor registers it.
         */
        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {

            @Override
            public void configLoad() {
                SDKLOG.log(TAG, "配置加载成功");
                loadAd();
            }
        };

        /**
         * Merged last in getBaseEvent, so a caller key such as "category" overrides the base value
         * of the same name on every tracked event.
         */
        private Map<String, Object> extendedParameter = new HashMap<>();

        /**
         * Both branches start a load, at once or when the mediation config has finished loading.
         * Building an instance is therefore enough to begin fetching.
         */
        public NativeAdImpl() {
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                // The callback is registered, so the load starts once the config is loaded.
                GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
            }
        }

        @Override
        public boolean isRenderViewAvailable() {
            return renderViewAvailable;
        }

        /**
         * Builds the common event map: category and ad type always, plus the group unit, child
         * unit, ecpm and platform fields only when non-empty. Example: before any load succeeds,
         * an "ad_load" event carries category, ad_type and group_ad_unit_id, plus any extended
         * parameters.
         */
        private Map<String, Object> getBaseEvent(String category) {
            Map<String, Object> data = new HashMap<>();

            data.put("category", category);
            data.put("ad_type", AD_TYPE);

            if (!StringUtils.isNull(adUnitId)) {
                data.put("group_ad_unit_id", adUnitId);
            }

            if (!StringUtils.isNull(adNetworkRitId)) {
                data.put("child_ad_unit_id", adNetworkRitId);
            }
            if (!StringUtils.isNull(preEcpm)) {
                data.put("pre_ecpm", preEcpm);
            }
            if (!StringUtils.isNull(adNetworkPlatformName)) {
                data.put("ad_platform", adNetworkPlatformName);
            }

            data.putAll(extendedParameter);

            return data;
        }

        @Override
        public void setExtendedParameter(Map<String, Object> parameter) {
            extendedParameter.clear();
            if (parameter != null) {
                extendedParameter.putAll(parameter);
            }
        }

        @Override
        public View getRenderView() {
            return renderView;
        }

        /**
         * One load attempt: it tracks ad_load, builds a slot asking for one ad at width by height
         * dp with a 40×13 dp top-right logo for the GDT option, and hands the callbacks below to
         * the SDK. Success, show and failure each call back into this method, so loads form a
         * chain that never ends on its own.
         */
        private void loadAd() {
            SDKLOG.log(TAG, "loadAd");
            // Cleared before the request so callers see no view as available until this new ad
            // renders.
            renderViewAvailable = false;

            if (EventTrackSdk.getInstance().isEnabled()) {
                Map<String, Object> data = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(data);
            }

            SDKLOG.log(TAG, String.format("width px: %d", width));
            SDKLOG.log(TAG, String.format("height px : %d", height));

            SDKLOG.log(TAG, String.format("width dp: %d", UIUtils.px2dip(context, width)));
            SDKLOG.log(TAG, String.format("height dp : %d", UIUtils.px2dip(context, height)));

            final GMUnifiedNativeAd gmUnifiedNativeAd = new GMUnifiedNativeAd(context, adUnitId);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(context, 40), UIUtils.dip2px(context, 13), Gravity.TOP | Gravity.RIGHT);
            GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
            GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(gdtBuilder.build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(1)
                    .setImageAdSize(UIUtils.px2dip(context, width), UIUtils.px2dip(context, height)) //view宽高,单位dp
                    .setAdCount(1)
                    .build();

            // Captured before the request; both callbacks subtract it to log how long the load
            // took.
            long startTime = System.currentTimeMillis();

            // 加载广告
            gmUnifiedNativeAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    SDKLOG.log(TAG, "onLoaded");
                    long time = System.currentTimeMillis() - startTime;
                    myLog("加载成功 用时:" + time);
                    // A null or empty list is reported as a load failure. No failure event is
                    // tracked and no retry is scheduled, unlike onAdLoadedFail.
                    if (ads == null || ads.isEmpty()) {
                        if (listener != null) {
                            listener.onLoadFail();
                        }
                        return;
                    }
                    SDKLOG.log(TAG, "onLoaded 广告个数 : " + ads.size());
                    if (ads.size() > 0) {
                        // Only the first ad is kept, which matches setAdCount(1) on the slot.
                        gmNativeAd = ads.get(0);
                        cache = true;
                        // Best ecpm at load time; onRenderSuccess and onAdShow later replace these
                        // values with the show ecpm.
                        GMAdEcpmInfo adEcpmInfo = gmNativeAd.getBestEcpm();
                        if (adEcpmInfo != null) {
                            preEcpm = adEcpmInfo.getPreEcpm();
                            adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                            adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                        }

                        if (EventTrackSdk.getInstance().isEnabled()) {
                            Map<String, Object> data = getBaseEvent("ad_load_succ");
                            EventTrackSdk.getInstance().track(data);
                        }

                        // Each video event becomes a tracked event with the current base fields;
                        // errors also carry the SDK's code and message. Progress updates are
                        // ignored.
                        gmNativeAd.setVideoListener(new GMVideoListener() {
                            @Override
                            public void onVideoStart() {
                                SDKLOG.log(TAG, "onVideoStart");

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_video_start");
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                SDKLOG.log(TAG, "onVideoPause");

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_video_pause");
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onVideoResume() {
                                SDKLOG.log(TAG, "onVideoResume");

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_video_resume");
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onVideoCompleted() {
                                SDKLOG.log(TAG, "onVideoCompleted");

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_video_completed");
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                SDKLOG.log(TAG, "onVideoError" + adError.toString());

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_video_error");
                                    data.put("ad_error_message", adError.message);
                                    data.put("ad_error_code", adError.code);
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onProgressUpdate(long position, long length) {

                            }
                        });

                        // The dislike callback is attached only when the ad offers a dislike
                        // option; selecting an entry notifies the listener but starts no reload.
                        if (gmNativeAd.hasDislike()) {
                            // The dislike menu opens on the Activity on screen.
                            gmNativeAd.setDislikeCallback(CommonData.getInstance().getCurrentActivity(), new GMDislikeCallback() {

                                @Override
                                public void onSelected(int position, String value) {
                                    SDKLOG.log(TAG, "onSelected position :" + position + " value:" + value);

                                    if (listener != null) {
                                        listener.onSelected();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    SDKLOG.log(TAG, "onCancel");
                                }

                                @Override
                                public void onRefuse() {
                                    SDKLOG.log(TAG, "onRefuse");
                                }

                                // The dislike menu showing is no impression: onAdShow tracks that.
                                @Override
                                public void onShow() {
                                    GMAdEcpmInfo adEcpmInfo = gmNativeAd.getShowEcpm();
                                    if (adEcpmInfo != null) {
                                        preEcpm = adEcpmInfo.getPreEcpm();
                                        adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                                        adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                                    }
                                }
                            });
                        }

                        // Render success, render failure, click and show are all forwarded to the
                        // shared listener and, when tracking is enabled, to the event tracker.
                        gmNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                SDKLOG.log(TAG, "onRenderFail msg: " + msg + " code : " + code);

                                if (listener != null) {
                                    listener.onRenderFail();
                                }

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_render_fail");
                                    data.put("ad_error_message", msg);
                                    data.put("ad_error_code", code);
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onRenderSuccess(float width, float height) {
                                SDKLOG.log(TAG, "onRenderSuccess  width : " + width + " height : " + height);

                                GMAdEcpmInfo adEcpmInfo = gmNativeAd.getShowEcpm();

                                if (adEcpmInfo != null) {
                                    preEcpm = adEcpmInfo.getPreEcpm();
                                    adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                                    adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                                }
                                // The express view is published here, so getRenderView returns
                                // null until the first render succeeds.
                                renderView = gmNativeAd.getExpressView();
                                renderViewAvailable = true;

                                if (listener != null) {
                                    listener.onRenderSucc(renderView, width, height);
                                }

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_render_succ");
                                    EventTrackSdk.getInstance().track(data);
                                }
                            }

                            @Override
                            public void onAdClick() {
                                SDKLOG.log(TAG, "onAdClick");

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_click");
                                    EventTrackSdk.getInstance().track(data);
                                }

                                if (listener != null) {
                                    listener.onClick();
                                }
                            }

                            @Override
                            public void onAdShow() {
                                SDKLOG.log(TAG, "onAdShow");

                                GMAdEcpmInfo adEcpmInfo = gmNativeAd.getShowEcpm();
                                if (adEcpmInfo != null) {
                                    preEcpm = adEcpmInfo.getPreEcpm();
                                    adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                                    adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                                }
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> data = getBaseEvent("ad_show");
                                    EventTrackSdk.getInstance().track(data);
                                }
                                if (listener != null) {
                                    listener.onShow();
                                }

                                // Dropping the reference makes getRenderView return null until the
                                // next ad renders. The loadAd call that follows refills the cache
                                // right after each impression.
                                renderView = null;

                                loadAd();
                            }
                        });
                        // Rendering starts at once after the listeners are attached, so the result
                        // reaches onRenderSuccess or onRenderFail above without the caller calling
                        // render.
                        gmNativeAd.render();

                        if (listener != null) {
                            // Fires once render has been requested, after the ad and all its
                            // listeners are in place.
                            listener.onLoadSucc();
                        }
                    }
                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    SDKLOG.log(TAG, String.format("onAdLoadedFail : code:%d message:%s", adError.code, adError.message));

                    // For this one error code the unit id in use is logged as well.
                    if (adError.code == 20005) {
                        SDKLOG.log(TAG, "adUnitId:" + adUnitId);
                    }

                    long time = System.currentTimeMillis() - startTime;
                    myLog("加载失败 用时:" + time);

                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> data = getBaseEvent("ad_load_fail");
                        data.put("ad_error_code", adError.code);
                        data.put("ad_error_message", adError.message);
                        EventTrackSdk.getInstance().track(data);
                    }
                    if (listener != null) {
                        listener.onLoadFail();
                    }

                    // A positive interval means the retry waits that long on a fresh background
                    // thread, then loads on the main thread. Zero or less retries at once, inside
                    // the failure callback. Either way, a failing load keeps retrying with no limit
                    // on attempts.
                    if (CommonData.getInstance().getAdPreloadingIntervals(AdType.NATIVE) > 0) {
                        // The wait runs on a new plain thread so the failure callback's thread is
                        // not blocked.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Thread.sleep takes milliseconds, so the configured interval
                                    // is read as milliseconds.
                                    Thread.sleep(CommonData.getInstance().getAdPreloadingIntervals(AdType.NATIVE));

                                    // The retry itself is posted to the main thread, where the
                                    // SDK's load call is made.
                                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAd();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    // An interrupt skips the retry, which ends the load chain
                                    // until start is called again.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        loadAd();
                    }
                }
            });
        }

        @Override
        public void setListener(NativeAdListener listener) {
            // Writes the outer field, so this and NativeAdCache.setListener replace the same
            // single listener.
            NativeAdCache.this.listener = listener;
        }

        @Override
        public boolean isReady() {
            // False until an ad has loaded; after that it reflects the SDK's own readiness for the
            // stored ad.
            return gmNativeAd != null ? gmNativeAd.isReady() : false;
        }

        @Override
        public void render(ViewGroup container) {
            if (gmNativeAd != null) {
                gmNativeAd.render();
                // Cleared only when an ad exists; the next successful load sets it true again.
                cache = false;
            }
        }

        @Override
        public boolean isCache() {
            return cache;
        }
    }
}
