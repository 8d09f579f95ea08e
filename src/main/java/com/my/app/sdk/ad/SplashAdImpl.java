/*
 * Wraps the mediation SDK's GMSplashAd behind the app's SplashAd interface. It requests a splash
 * ad, passes each load and display event on to a SplashAdListener, and, when EventTrackSdk is
 * enabled, tracks the same events as maps built by getBaseEvent. The constructor calls loadAd at
 * once if the mediation config is already loaded; otherwise it waits for the config callback, so
 * gmSplashAd stays null until then and isReady returns false in that window. The load-success and
 * show callbacks copy the bidding details into fields that getBaseEvent reads. Events tracked
 * after those callbacks therefore carry pre_ecpm, the child slot and the platform, while the first
 * ad_load event does not.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListener;

import java.util.HashMap;
import java.util.Map;

public class SplashAdImpl implements SplashAd {
    private static final String TAG="SplashAdImpl";

    /**
     * Sent as ad_type in every event map built by getBaseEvent.
     */
    private static final String AD_TYPE="splash";
    private String adUnitId;
    private int width;
    private int height;
    private Context context;
    /**
     * Package-private so SplashAdLoadCallback can reach it; it may be null, and every call on it
     * in both classes is wrapped in a null test.
     */
    SplashAdListener listener;
    /**
     * Created in loadAd and null until then, which can be after the constructor returns; isReady
     * checks for null, while show calls it directly.
     */
    GMSplashAd gmSplashAd;

    /**
     * 预期ecpm，用于事件追踪
     */
    String preEcpm;

    /**
     * 子广告位
     */
    String adNetworkRitId;

    /**
     * 广告平台名
     */
    String adNetworkPlatformName;

    /**
     * Passed to the slot as its timeout, and reported unchanged as time_out in the ad_load_timeout
     * event.
     */
    int timeOut;

    /**
     * @param adUnitId 广告ID
     * @param width 开屏广告宽
     * @param height 开屏广告高
     * @param timeOut 开屏广告超时时间
     */
    public SplashAdImpl(Context context, String adUnitId, int width, int height,int timeOut,SplashAdListener listener)
    {
        // All fields are stored before loadAd can run, because loadAd reads every one of them.
        this.context = context;
        this.adUnitId=adUnitId;
        this.width=width;
        this.height=height;
        this.listener=listener;
        this.timeOut=timeOut;
        // If the mediation config is already loaded, the ad is requested now. Otherwise loadAd
        // runs through gmSettingConfigCallback.configLoad(), registered here and called once the
        // config is loaded.
        if(GMMediationAdSdk.configLoadSuccess())
            loadAd();
        else
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
    }

    /**
     * 生成一个基础的数据
     * 包含数据如下：
     *          "category"
     *          "ad_type"
     *          "group_ad_unit_id"
     *          "child_ad_unit_id"
     *          "pre_ecpm"
     *          "ad_platform"
     */
    final Map<String, Object> getBaseEvent(String category){
        // A new map is built on each call, so callers can add error fields without touching other
        // events. Any optional key whose value StringUtils.isNull rejects is left out rather than
        // sent blank; before any callback, for example, only category, ad_type and
        // group_ad_unit_id are present.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category",category);

        params.put("ad_type", AD_TYPE);

        if(!StringUtils.isNull(adUnitId))
            params.put("group_ad_unit_id",adUnitId);

        // These three values stay unset until onSplashAdLoadSuccess or onAdShow fills them from
        // the ecpm info.
        if(!StringUtils.isNull(adNetworkRitId))
            params.put("child_ad_unit_id",adNetworkRitId);

        if(!StringUtils.isNull(preEcpm))
            params.put("pre_ecpm",preEcpm);

        if(!StringUtils.isNull(adNetworkPlatformName))
            params.put("ad_platform",adNetworkPlatformName);

        return params;
    }

    private void loadAd()
    {
        SDKLOG.log(TAG,"loadAd");
        // ad_load is tracked before the request is made, so it has no bidding details yet.
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event_post_params = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(event_post_params);
        }

        // The Pangle app id and local unit id from CommonData go into the request info that is
        // passed to gmSplashAd.loadAd together with the slot.
        PangleNetworkRequestInfo gmNetworkRequestInfo = new PangleNetworkRequestInfo(CommonData.getInstance().getPangleAppId(), CommonData.getInstance().getPangLocalAdUnitId());
        // The slot takes its image size and timeout from the constructor, and turns on bid
        // notification and the shake button.
        GMAdSlotSplash slotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(width, height)
                .setTimeOut(timeOut)
                .setBidNotify(true)
                .setSplashShakeButton(true)
                .build();

        // The context is cast to Activity, so building the ad with any other Context type throws
        // ClassCastException here.
        gmSplashAd=new GMSplashAd((Activity) context, adUnitId);

        // Each display-stage callback logs, notifies the listener if there is one, and then
        // tracks; every tracked event reads the bidding fields at the moment it fires.
        gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG,"onAdClicked");

                if(listener!=null)
                    listener.onClick();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }

            @Override
            public void onAdShow() {
                SDKLOG.log(TAG,"onAdShow");

                // The ecpm of the ad actually shown replaces the best-ecpm values stored at load
                // success, so ad_show and later events describe the shown ad; if getShowEcpm
                // returns null, the earlier values stay.
                GMAdEcpmInfo showEcpm = gmSplashAd.getShowEcpm();
                if (showEcpm != null){
                    preEcpm=showEcpm.getPreEcpm();
                    adNetworkRitId=showEcpm.getAdNetworkRitId();
                    adNetworkPlatformName=showEcpm.getAdNetworkPlatformName();
                }

                if(listener!=null)
                    listener.onShow();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                SDKLOG.log(TAG,String.format("onAdShowFail code : %d  message : %s", adError.code, adError.message));

                if(listener!=null)
                    listener.onShowFail();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_show_fail");
                    // Error message and code are added on top of the base keys, for this event
                    // only.
                    event_post_params.put("ad_error_message",adError.message);
                    event_post_params.put("ad_error_code",adError.code);
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }

            @Override
            public void onAdSkip() {
                SDKLOG.log(TAG,"onAdSkip");

                if(listener!=null)
                    listener.onSkip();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }

            @Override
            public void onAdDismiss() {
                SDKLOG.log(TAG,"onAdDismiss");

                // A dismiss reaches the listener as onCLose and is tracked as ad_close.
                if(listener!=null)
                    listener.onCLose();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }
        });

        // Both min-window callbacks only write to the log.
        gmSplashAd.setMinWindowListener(new GMSplashMinWindowListener() {
            @Override
            public void onMinWindowStart() {
                SDKLOG.log(TAG,"onMinWindowStart");
            }

            @Override
            public void onMinWindowPlayFinish() {
                SDKLOG.log(TAG,"onMinWindowStart");
            }
        });

        SDKLOG.log(TAG,"gmNetworkRequestInfo not null");
        // Load results come in here. On failure and success, tracking runs before the listener is
        // told; on timeout, the listener is told first.
        gmSplashAd.loadAd(slotSplash, gmNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                SDKLOG.log(TAG,"onSplashAdLoadFail:"+adError.toString());

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_load_fail");
                    event_post_params.put("ad_error_code",adError.code);
                    event_post_params.put("ad_error_message",adError.message);
                    EventTrackSdk.getInstance().track(event_post_params);
                }

                if(listener!=null)
                    listener.onLoadFail();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                SDKLOG.log(TAG,"onSplashAdLoadSuccess");
                // The best bid is stored before ad_load_succ is built, so that event already
                // includes pre_ecpm, the child slot and the platform whenever getBestEcpm returns
                // info.
                GMAdEcpmInfo bestEcpm = gmSplashAd.getBestEcpm();
                if(null!=bestEcpm){
                    preEcpm=bestEcpm.getPreEcpm();
                    adNetworkRitId=bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName=bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_load_succ");
                    EventTrackSdk.getInstance().track(event_post_params);
                }

                if(listener!=null)
                    listener.onLoadSucc();
            }

            @Override
            public void onAdLoadTimeout() {
                SDKLOG.log(TAG,"onAdLoadTimeout");
                if(listener!=null)
                    listener.onTimeout();

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event_post_params = getBaseEvent("ad_load_timeout");
                    // Adds the constructor's timeout value so that timeout events can be matched
                    // to the configured limit.
                    event_post_params.put("time_out",timeOut);
                    EventTrackSdk.getInstance().track(event_post_params);
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor may register it.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SDKLOG.log(TAG,"配置加载成功");
            // Runs the deferred request. This callback is registered only when the constructor
            // found the config not yet loaded.
            loadAd();
        }
    };

    @Override
    public void show(ViewGroup vg) {
        // Needs loadAd to have run first, since gmSplashAd is null before that; callers can check
        // isReady.
        gmSplashAd.showAd(vg);
    }

    @Override
    public boolean isReady() {
        // False both before loadAd has created the ad and while the SDK reports it not ready.
        return gmSplashAd!=null&&gmSplashAd.isReady();
    }
}
