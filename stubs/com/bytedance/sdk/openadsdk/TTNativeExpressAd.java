/*
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk), as an
 * interaction (interstitial) ad: showing opens a plain dialog over the activity, which the user
 * closes; the interaction listener hears the show, a click on the ad and the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final String codeId;
    private Dialog dialog;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();
    }

    TTNativeExpressAd(String codeId) {
        this.codeId = codeId;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionExpressAd(Activity activity) {
        if (dialog != null || activity == null || activity.isFinishing()) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText("Pangle ad " + codeId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(48, 48, 48, 48);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        if (listener != null) {
            view.setOnClickListener(v -> listener.onAdClicked());
            dialog.setOnShowListener(d -> listener.onAdShow());
            dialog.setOnDismissListener(d -> listener.onAdDismiss());
        }
        dialog.show();
    }
}
