// Stand-in for GroMore mediation's GMRewardAd: loads the unit's reward video through the custom
// reward adapter the mediation config names (see GMBaseAd), shows it and relays the adapter's
// reports to the GMRewardedAdListener.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;
    private GMRewardedAdListener playAgainListener;
    private GMRewardedAdLoadCallback callback;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The listener of a second play that a network may offer; no custom adapter reports one. */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
        this.playAgainListener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        this.callback = callback;
        loadAdapter(adSlot, (adapter, serviceConfig) -> {
            if (!(adapter instanceof GMCustomRewardAdapter)) {
                return false;
            }
            ((GMCustomRewardAdapter) adapter).load(context, adSlot, serviceConfig);
            return true;
        });
    }

    public void showRewardAd(Activity activity) {
        if (isReady()) {
            ((GMCustomRewardAdapter) adapter).showAd(activity);
        } else {
            relay("show_fail", new AdError(ERROR_NO_FILL, "no reward video ready"));
        }
    }

    @Override
    protected void onLoaded(Object result) {
        callback.onRewardVideoAdLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        callback.onRewardVideoLoadFail(error);
    }

    @Override
    protected void onEvent(String event, Object arg) {
        if ("cached".equals(event)) {
            callback.onRewardVideoCached();
            return;
        }
        if (listener == null) {
            return;
        }
        switch (event) {
            case "show": listener.onRewardedAdShow(); break;
            case "show_fail": listener.onRewardedAdShowFail((AdError) arg); break;
            case "click": listener.onRewardClick(); break;
            case "reward": listener.onRewardVerify((RewardItem) arg); break;
            case "complete": listener.onVideoComplete(); break;
            case "error": listener.onVideoError(); break;
            case "skip": listener.onSkippedVideo(); break;
            case "close": listener.onRewardedAdClosed(); break;
            default: break;
        }
    }
}
