/*
 * Stand-in for the GDT SDK's reward video ad. loadAD answers on the main looper with the ad (load,
 * then video cached) or an error; showAD plays the run: show, exposure, video complete, reward
 * (a map with a transaction id), close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;
    private int bidECPM;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError(posId);
        GDTAdSdk.runOnMain(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    public boolean isValid() {
        return expireTimestamp > 0 && !shown && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public void showAD(Activity activity) {
        if (!isValid()) {
            GDTAdSdk.runOnMain(() -> listener.onError(new AdError(4011, "ad not loaded or already shown")), 0);
            return;
        }
        shown = true;
        // The whole run, reward included, fires in one main-looper task, with no real playback
        // time between events.
        GDTAdSdk.runOnMain(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
            listener.onADClose();
        }, 0);
    }

    public int getECPM() {
        return GDTAdSdk.priceOf(posId);
    }

    /**
     * The price is only stored; the real SDK reports it as the winning bid.
     */
    public void setBidECPM(int price) {
        bidECPM = price;
    }
}
