/*
 * Adapts the ad network's splash ad to the mediation layer's custom splash adapter, with fetching
 * kept apart from showing. load builds a SplashAD with a listener and calls fetchAdOnly; the ad is
 * shown only later, when showAd puts it into the container it is given. Each SDK callback is
 * passed to the matching base-class method where one exists, and is tracked as "SplashAD_" plus
 * the callback name when EventTrackSdk is enabled. The ECPM read on load is kept for tracking and
 * is sent as the load price under client bidding.
 */
package com.my.app.sdk.ad.ads.gdt2;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class MyGMCustomSplashAdapter extends GMCustomSplashAdapter {

    private static final String TAG = "MyGMCustomSplashAdapter";
    private String AD_PLATFORM = "GDT";

    /**
     * Holds the same slot id as adUnitId. This one is what the SDK gets, while adUnitId feeds the
     * tracking fields.
     */
    private String adnNetworkSlotId;
    private SplashAD splashAD;
    private String adUnitId;
    /**
     * Stays 0 until onADLoaded assigns it, so the fetch event and any earlier events carry 0.
     */
    private int ecpm;

    private Map<String, Object> getBaseEvent(String category) {
        Map<String, Object> event = new HashMap<>();
        event.put("category", category);
        event.put("ad_platform", AD_PLATFORM);
        event.put("ecpm", ecpm);
        event.put("client_bidding", isClientBidding());
        if (!StringUtils.isNull(adUnitId)) {
            event.put("ad_unit_id", adUnitId);
        }
        return  event;
    }

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        adUnitId = adnNetworkSlotId;
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);

        splashAD = new SplashAD(context, adnNetworkSlotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                SDKLOG.log(TAG, "onADDismissed");
                callSplashAdDismiss();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADDismissed");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The error's code and message are logged, passed on as a load failure, and added
                // to the tracked event.
                SDKLOG.log(TAG, "onNoAD code : " + adError.getErrorCode() + " message : " + adError.getErrorMsg());
                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onNoAD");
                    event.put("ad_error_code", adError.getErrorCode());
                    event.put("ad_error_message", adError.getErrorMsg());
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADPresent() {
                SDKLOG.log(TAG, "onADPresent");
                callSplashAdShow();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADPresent");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADClicked() {
                SDKLOG.log(TAG, "onADClicked");
                callSplashAdClicked();
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADClicked");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Tracked on every tick, but millisUntilFinished is only received and does not go into
            // the event.
            @Override
            public void onADTick(long millisUntilFinished) {
                SDKLOG.log(TAG, "onADTick");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADTick");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            // Exposure is only logged and tracked; no base-class callback is made for it.
            @Override
            public void onADExposure() {
                SDKLOG.log(TAG, "onADExposure");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADExposure");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                SDKLOG.log(TAG, "onADLoaded");
                // Stored whatever the bidding type is; it is passed to callLoadSuccess as the
                // price only when isClientBidding is true.
                ecpm = splashAD.getECPM();
                if (isClientBidding()) {
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("SplashAD_onADLoaded");
                    EventTrackSdk.getInstance().track(event);
                }
            }
        });
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event = getBaseEvent("SplashAD_fetchAdOnly");
            EventTrackSdk.getInstance().track(event);
        }
        // Loads the ad without displaying it; nothing appears on screen until showAd is called
        // with a container.
        splashAD.fetchAdOnly();
    }

    @Override
    public void showAd(ViewGroup container) {
        // Displays the ad only if it exists and the SDK reports it as valid; otherwise the call
        // does nothing.
        if (splashAD != null && splashAD.isValid()) {
            splashAD.showAd(container);
        }
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> adm) {
        super.receiveBidResult(isWin, winPrice, loseReason, adm);
        // Only a win is passed on, truncated to an int, so a winPrice of 85.6 is sent to the SDK
        // as 85.
        if (isWin) {
            int winEcpm = Double.valueOf(winPrice).intValue();
            splashAD.setBidECPM(winEcpm);
        }
    }
}
