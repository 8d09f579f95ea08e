/*
 * Stand-in for the Kuaishou splash ad (com.kwad.sdk.api.KsSplashScreenAd). Its view is a plain
 * placeholder; the run starts on the main looper when the view is made and ends after a 5 s
 * countdown.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd extends KsAd {

    static final long SHOW_MILLIS = 5000;

    KsSplashScreenAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        TextView view = new TextView(context);
        view.setText("Ad " + posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(255, 80, 0));
        view.setOnClickListener(v -> listener.onAdClicked());
        play(listener::onAdShowStart);
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdShowEnd, SHOW_MILLIS);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
