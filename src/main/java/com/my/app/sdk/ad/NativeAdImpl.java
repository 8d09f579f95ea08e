/*
 * Loads one native express ad for a mediation ad unit, renders it, and reports the results to a
 * NativeAdListener and, when enabled, to EventTrackSdk. The results are load, render, show, click,
 * dislike and video events, sent to EventTrackSdk as maps. Construction starts the first load,
 * either at once or after the SDK's config callback; each load keeps the first returned ad, wires
 * its video, dislike and express listeners, then renders it. Render success stores the express
 * view for getRenderView, and each show tracks the impression and immediately starts the next
 * load, so one instance cycles through ads. The network, child unit and ecpm fields are shared
 * state: load success fills them from the best ecpm, render, show and dislike display overwrite
 * them from the show ecpm, and getBaseEvent copies them into every event.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;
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
import com.my.app.sdk.EventTrackSdk;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.common.utils.UIUtils;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.listener.NativeAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most one loaded ad at a time; a new one replaces it after each show.
 */
public class NativeAdImpl implements NativeAd {
    /**
     * Sent as ad_type in every event built by getBaseEvent.
     */
    private static final String AD_TYPE = "native";
    private static final String TAG = "NativeAdImpl";
    //广告标识是否缓存
    private boolean cache = false;
    /**
     * Used for the ad request and for px/dp conversion, and, only when it is an Activity, for the
     * dislike menu.
     */
    private Context context;

    /**
     * Requested in loadAd and reported as group_ad_unit_id.
     */
    private String adUnitId;

    //广告回调监听
    private NativeAdListener listener;
    //广告展示预期宽度px
    private int width;
    //广告展示预期高度px
    private int height;

    /**
     * Filled from the best ecpm at load success and overwritten from the show ecpm on render
     * success, dislike display and ad show. loadAd never clears these fields, so values persist
     * across reloads until they are replaced.
     */
    private String preEcpm;
    private String adNetworkPlatformName;
    private String adNetworkRitId;

    //初始化回调
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        // Invoked by the SDK once its config has loaded. Field initialisers run before the
        // constructor body, so the registration there never passes null.
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    /**
     * Only the first ad of the latest successful load; it is replaced on each reload, and all
     * handlers below read this field rather than the ad they were registered on.
     */
    private GMNativeAd gmNativeAd;

    /**
     * Owned map: setExtendedParameter replaces its contents instead of keeping the caller's map.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    /**
     * Old entries are cleared first, so each call replaces the whole set, and null leaves it
     * empty. getBaseEvent merges these entries last, so they override base keys.
     */
    @Override
    public void setExtendedParameter(Map<String, Object> extendedParameter) {
        this.extendedParameter.clear();
        if (extendedParameter != null) {
            this.extendedParameter.putAll(extendedParameter);
        }
    }
    /**
     * Set true only by onRenderSuccess and reset at the start of every loadAd; renderView is set
     * alongside it and nulled after a show.
     */
    private boolean renderViewAvailable = false;
    private View renderView;

    @Override
    public boolean isRenderViewAvailable() {
        return renderViewAvailable;
    }

    @Override
    public View getRenderView() {
        return renderView;
    }

    /**
     * True from a non-empty load result until the next loadAd starts, including the reload that
     * onAdShow triggers right after an impression.
     */
    @Override
    public boolean isCache() {
        return cache;
    }


    /**
     * 生成事件基础参数
     */
    private Map<String, Object> getBaseEvent(String category) {
        // Fields not filled yet are left out rather than sent empty. extendedParameter goes in
        // last, so any of its keys, even category or ad_type, replace the base value: with
        // extendedParameter {category: x}, getBaseEvent("ad_show") yields category x.
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("ad_type", AD_TYPE);
        if (!StringUtils.isNull(adUnitId))
            event.put("group_ad_unit_id", adUnitId);
        if (!StringUtils.isNull(adNetworkRitId))
            event.put("child_ad_unit_id", adNetworkRitId);
        if (!StringUtils.isNull(preEcpm))
            event.put("pre_ecpm", preEcpm);
        if (!StringUtils.isNull(adNetworkPlatformName))
            event.put("ad_platform", adNetworkPlatformName);
        event.putAll(extendedParameter);
        return event;
    }

    /**
     * @param adUnitId gromore广告标识
     * @param width    广告宽度px
     * @param height   广告高度px
     * @param listener 广告监听回调
     */
    public NativeAdImpl(Context context, String adUnitId, int width, int height, NativeAdListener listener) {
        // width and height are kept in px and converted to dp only when the slot is built.
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.width = width;
        this.height = height;
        // Both branches end in loadAd, once the mediation config is loaded; callers receive
        // results only through the listener passed here.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            // When the mediation config is not loaded yet, configLoad is registered with the SDK,
            // which calls it once the config is loaded.
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }


    /**
     * The flags are reset before the request, so isCache and isRenderViewAvailable report false
     * while a load is in flight; this matters when loadAd is reached again from onAdShow.
     */
    private void loadAd() {
        cache = false;
        renderViewAvailable = false;
        SDKLOG.log(TAG, "loadAd");

        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(event);
        }

        SDKLOG.log(TAG, String.format("width px: %d , height px : %d", width, height));
        SDKLOG.log(TAG, String.format("width dp: %d , height dp : %d ", UIUtils.px2dip(context, width), UIUtils.px2dip(context, height)));

        // A new loader is made for each call; only the ad it returns is kept, in gmNativeAd.
        GMUnifiedNativeAd gmUnifiedNativeAd = new GMUnifiedNativeAd(context, adUnitId);

        // 40 by 13 dp, pinned top right, passed only to the GDT option builder as its logo layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(context, 40), UIUtils.dip2px(context, 13), Gravity.TOP | Gravity.RIGHT);

        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption()
                .setNativeAdLogoParams(layoutParams);
        // The slot asks for a single ad sized in dp, so the constructor's px values are converted
        // here; the other networks' options use GMAdOptionUtil defaults.
        GMAdSlotNative gmAdSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1) // 广告样式类型
                .setImageAdSize(UIUtils.px2dip(context, width), UIUtils.px2dip(context, height)) // 广告宽高 dp
                .setAdCount(1)// 请求获取广告总数量
                .build();

        // Callbacks arrive later; their results go out only through listener and tracked events.
        gmUnifiedNativeAd.loadAd(gmAdSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                SDKLOG.log(TAG, "onLoaded");
                // A null or empty list is treated as a load failure, but no ad_load_fail event is
                // tracked in this path, unlike onAdLoadedFail.
                if (ads != null && ads.size() > 0) {
                    SDKLOG.log(TAG, "onLoaded :" + ads.size());
                    if (ads.size() > 0) {
                        // Only the first ad is used even if more arrive.
                        cache = true;
                        gmNativeAd = ads.get(0);

                        // Tracked before the best ecpm is read, so on the first load this event
                        // has no pre_ecpm, child_ad_unit_id or ad_platform, and on reloads it
                        // still carries the last shown ad's values.
                        if (EventTrackSdk.getInstance().isEnabled()) {
                            Map<String, Object> event = getBaseEvent("ad_load_succ");
                            EventTrackSdk.getInstance().track(event);
                        }

                        // These values are provisional: render success, dislike display and show
                        // replace them with the show ecpm.
                        GMAdEcpmInfo adEcpmInfo = gmNativeAd.getBestEcpm();
                        if (adEcpmInfo != null) {
                            preEcpm = adEcpmInfo.getPreEcpm();
                            adNetworkRitId = adEcpmInfo.getAdNetworkRitId();
                            adNetworkPlatformName = adEcpmInfo.getAdNetworkPlatformName();
                        }

                        // Each video callback only logs and tracks an event; none reaches the
                        // listener, and progress updates are ignored.
                        gmNativeAd.setVideoListener(new GMVideoListener() {
                            @Override
                            public void onVideoStart() {
                                SDKLOG.log(TAG, "onVideoStart");
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_video_start");
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                SDKLOG.log(TAG, "onVideoPause");
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_video_pause");
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onVideoResume() {
                                SDKLOG.log(TAG, "onVideoResume");
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_video_resume");
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onVideoCompleted() {
                                SDKLOG.log(TAG, "onVideoCompleted");
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_video_completed");
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                SDKLOG.log(TAG, "onVideoError" + adError.toString());
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_video_error");
                                    // The error's message and code are added on top of the base
                                    // fields.
                                    event.put("ad_error_message", adError.message);
                                    event.put("ad_error_code", adError.code);
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {

                            }
                        });

                        if (gmNativeAd.hasDislike() && context instanceof Activity) {
                            // The dislike menu needs an Activity, so an instance built with
                            // another context (e.g. the application's) shows its ad without it.
                            gmNativeAd.setDislikeCallback((Activity) context, new GMDislikeCallback() {
                                @Override
                                public void onSelected(int position, String value) {
                                    // Any choice is passed on as a bare onSelected; position and
                                    // value are only logged.
                                    SDKLOG.log(TAG, "onSelected position :" + position + " value:" + value);
                                    if (listener != null) {
                                        listener.onSelected();
                                    }
                                }

                                @Override
                                public void onShow() {
                                    // The show ecpm replaces the best ecpm captured at load time,
                                    // so every later event reports the network that actually
                                    // served the impression. The dislike menu showing is no
                                    // impression itself: onAdShow tracks and reports that one.
                                    GMAdEcpmInfo showEcpm = gmNativeAd.getShowEcpm();
                                    if (showEcpm != null) {
                                        preEcpm = showEcpm.getPreEcpm();
                                        adNetworkRitId = showEcpm.getAdNetworkRitId();
                                        adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                                    }
                                }

                                // Cancel and refuse are neither logged nor passed on.
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });

                        }


                        // Registered before render() is called below, so render results reach
                        // these handlers.
                        gmNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                SDKLOG.log(TAG, "onRenderFail msg: " + msg + " code : " + code);
                                // The listener hears of the failure before it is tracked;
                                // renderView and its flag keep the values loadAd reset them to.
                                if (listener != null) {
                                    listener.onRenderFail();
                                }

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_render_fail");
                                    event.put("ad_error_message", msg);
                                    event.put("ad_error_code", code);
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            @Override
                            public void onRenderSuccess(float width, float height) {
                                SDKLOG.log(TAG, "onRenderSuccess " + " width : " + width + " height : " + height);
                                // The show ecpm is refreshed before ad_render_succ is built, so
                                // that event names the serving network.
                                GMAdEcpmInfo showEcpm = gmNativeAd.getShowEcpm();
                                if (showEcpm != null) {
                                    preEcpm = showEcpm.getPreEcpm();
                                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                                }
                                // Stored before the listener call, so a listener that calls
                                // getRenderView inside onRenderSucc already gets the view. width
                                // and height here are the rendered size from the SDK, not the
                                // requested px fields they shadow.
                                renderView = gmNativeAd.getExpressView();
                                renderViewAvailable = true;
                                if (listener != null) {
                                    listener.onRenderSucc(gmNativeAd.getExpressView(), width, height);
                                }

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_render_succ");
                                    EventTrackSdk.getInstance().track(event);
                                }
                            }

                            //广告被点击
                            @Override
                            public void onAdClick() {
                                SDKLOG.log(TAG, "onAdClick");
                                // Tracked before the listener is told, as in onAdShow.
                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_click");
                                    EventTrackSdk.getInstance().track(event);
                                }
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }

                            //广告展示
                            @Override
                            public void onAdShow() {
                                SDKLOG.log(TAG, "onAdShow");
                                // Refreshed first, so both ad_show and the following reload's
                                // ad_load event carry the network that served this impression.
                                GMAdEcpmInfo showEcpm = gmNativeAd.getShowEcpm();
                                if (showEcpm != null) {
                                    preEcpm = showEcpm.getPreEcpm();
                                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                                }

                                if (EventTrackSdk.getInstance().isEnabled()) {
                                    Map<String, Object> event = getBaseEvent("ad_show");
                                    EventTrackSdk.getInstance().track(event);
                                }

                                if (listener != null) {
                                    listener.onShow();
                                }

                                // The shown view is dropped and the next ad is requested straight
                                // away. The listener will then get onLoadSucc or onLoadFail again
                                // for that load, and gmNativeAd is replaced when it succeeds.
                                renderView = null;
                                loadAd();

                            }

                        });
                        // The render result arrives through onRenderSuccess or onRenderFail;
                        // onLoadSucc is sent only after render has been started.
                        gmNativeAd.render();
                        if (listener != null) {
                            listener.onLoadSucc();
                        }

                    }
                } else {
                    // For an empty result the listener is told of a failure and nothing else
                    // changes, so cache stays false.
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                SDKLOG.log(TAG, "onAdLoadedFail : " + String.format("code:%d message:%s", adError.code, adError.message));
                // For this one error code the unit id is logged as well, to show which id was
                // requested.
                if (adError.code == 44406) {
                    SDKLOG.log(TAG, "adUnitId : " + adUnitId);
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    // The event uses whatever network fields are left from earlier loads, plus the
                    // error code and message.
                    Map<String, Object> event = getBaseEvent("ad_load_fail");
                    event.put("ad_error_code", adError.code);
                    event.put("ad_error_message", adError.message);
                    EventTrackSdk.getInstance().track(event);
                }

                if (listener != null) {
                    listener.onLoadFail();
                }
            }
        });
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {

        return gmNativeAd != null && gmNativeAd.isReady();
    }

    @Override
    public void render(ViewGroup parent) {
        if (gmNativeAd != null) {
            gmNativeAd.render();
        }
    }
}
