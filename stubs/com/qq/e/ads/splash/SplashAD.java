/*
 * Stand-in for the GDT SDK's splash ad. fetchAdOnly answers on the main looper with the ad or no
 * fill; showAd puts a plain ad view into the container and plays the run: present, exposure, a
 * tick each second for five seconds, then dismissed. A click on the view reports a click.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final SplashADListener listener;
    private long expireTimestamp;
    private boolean shown;
    private int bidECPM;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, posId, listener, 0);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = GDTAdSdk.loadError(posId);
        GDTAdSdk.runOnMain(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoaded(expireTimestamp);
            }
        }, 0);
    }

    public boolean isValid() {
        return expireTimestamp > 0 && !shown && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public void showAd(ViewGroup container) {
        if (!isValid()) {
            GDTAdSdk.runOnMain(() -> listener.onNoAD(new AdError(4011, "ad not loaded or expired")), 0);
            return;
        }
        shown = true;
        TextView view = new TextView(container.getContext());
        view.setText("GDT splash ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 82, 217));
        view.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GDTAdSdk.runOnMain(() -> {
            listener.onADPresent();
            listener.onADExposure();
        }, 0);
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            long millisUntilFinished = left;
            GDTAdSdk.runOnMain(() -> listener.onADTick(millisUntilFinished), SHOW_MILLIS - left);
        }
        GDTAdSdk.runOnMain(() -> {
            container.removeView(view);
            listener.onADDismissed();
        }, SHOW_MILLIS);
    }

    public int getECPM() {
        return GDTAdSdk.priceOf(posId);
    }

    public void setBidECPM(int price) {
        bidECPM = price;
    }
}
