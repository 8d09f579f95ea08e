/*
 * Stand-in for the Baidu ad SDK's splash ad. A load answers with loaded and cached, or failed on no
 * fill; show puts a placeholder in the container, then reports present and dismissed.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd extends BdAd {

    private final Context context;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        super(adPlaceId);
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        request(() -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    public void setDownloadDialogListener(SplashAdDownloadDialogListener listener) {
    }

    public void show(ViewGroup container) {
        play(() -> {
            TextView ad = new TextView(context);
            ad.setText("Baidu splash ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x29, 0x32, 0xE1));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            // Dismissed follows present at once in this stub; the real splash ad dismisses only
            // when its countdown ends or the user skips.
            listener.onAdDismissed();
        });
    }

    public interface SplashAdDownloadDialogListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyLpShow();

        void onADPrivacyLpClose();

        void onADPermissionShow();

        void onADPermissionClose();
    }
}
