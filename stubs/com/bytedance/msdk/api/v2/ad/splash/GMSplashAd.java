// Stand-in for GroMore mediation's GMSplashAd: loads the unit's splash through the custom adapter
// the mediation config names (see GMBaseAd), times the load out after the slot's timeout, shows
// it in a container and relays the adapter's reports to the GMSplashAdListener.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {
    private GMSplashAdListener listener;
    private GMSplashMinWindowListener minWindowListener;
    private GMSplashAdLoadCallback callback;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void setMinWindowListener(GMSplashMinWindowListener listener) {
        this.minWindowListener = listener;
    }

    /**
     * The fallback argument is ignored in this stub; in GroMore it names a Pangle splash unit to
     * load when the mediation config is not yet available.
     */
    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        this.callback = callback;
        loadAdapter(adSlot, (adapter, serviceConfig) -> {
            if (!(adapter instanceof GMCustomSplashAdapter)) {
                return false;
            }
            ((GMCustomSplashAdapter) adapter).load(context, adSlot, serviceConfig);
            return true;
        });
        if (adSlot.getTimeOut() > 0) {
            postDelayed(() -> {
                if (finish()) {
                    callback.onAdLoadTimeout();
                }
            }, adSlot.getTimeOut());
        }
    }

    public void showAd(ViewGroup container) {
        if (isReady()) {
            ((GMCustomSplashAdapter) adapter).showAd(container);
        } else {
            relay("show_fail", new AdError(ERROR_NO_FILL, "no splash ready"));
        }
    }

    @Override
    protected void onLoaded(Object result) {
        callback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFail(AdError error) {
        callback.onSplashAdLoadFail(error);
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case "show": listener.onAdShow(); break;
            case "show_fail": listener.onAdShowFail((AdError) arg); break;
            case "click": listener.onAdClicked(); break;
            case "skip": listener.onAdSkip(); break;
            case "close": listener.onAdDismiss(); break;
            default: break;
        }
    }
}
