/*
 * Stand-in for the Pangle ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk). Its view is a plain
 * panel; once attached to a window it tells the listener it is shown, and after a 5 s countdown
 * that its time is over. A click on the panel skips it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    static final long COUNTDOWN_MS = 5000;

    private final SplashView view;
    private SplashInteractionListener listener;

    public interface SplashInteractionListener {
        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        view = new SplashView(context, codeId);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    private class SplashView extends TextView {
        private boolean shown;
        private boolean ended;
        private final Runnable timeOver = () -> end(false);

        SplashView(Context context, String codeId) {
            super(context);
            setText("Pangle splash ad " + codeId + "\nSkip");
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
            setOnClickListener(v -> end(true));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (shown) {
                return;
            }
            shown = true;
            if (listener != null) {
                listener.onAdShow(this, 1);
            }
            postDelayed(timeOver, COUNTDOWN_MS);
        }

        private void end(boolean skipped) {
            if (ended || !shown) {
                return;
            }
            ended = true;
            removeCallbacks(timeOver);
            if (listener == null) {
                return;
            }
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }
}
