package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.my.sdk.R;

/**
 * Shown instead of a video ad under review: a message and a close button.
 */
public class ShowVideoAdReviewDialog extends Dialog {

    public interface Listener {
        void onClose();
    }

    /**
     * Safe from any thread: the dialog is made and shown on the activity's UI thread.
     */
    public static void show(Activity activity, Listener listener) {
        activity.runOnUiThread(() -> new ShowVideoAdReviewDialog(activity, listener).show());
    }

    private ShowVideoAdReviewDialog(Activity activity, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_show_video_ad_review);
        // Not cancelable: only the button closes it, and onClose runs every time it does.
        setCancelable(false);
        findViewById(R.id._TextViewConfirm).setOnClickListener(v -> {
            dismiss();
            listener.onClose();
        });
    }
}
