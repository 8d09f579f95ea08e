package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.my.sdk.R;

/**
 * 封禁提示: the message and one button; the app stops after it.
 */
public class BannedDialog extends Dialog {

    public interface Listener {
        void onConfirm();
    }

    /**
     * Safe from any thread: the dialog is made and shown on the activity's UI thread.
     */
    public static void show(Activity activity, String message, Listener listener) {
        activity.runOnUiThread(() -> new BannedDialog(activity, message, listener).show());
    }

    private BannedDialog(Activity activity, String message, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_banned);
        // Back and outside taps can't close it, so the button is the only way out, and onConfirm
        // always follows.
        setCancelable(false);
        ((TextView) findViewById(R.id._TextViewMessage)).setText(message);
        findViewById(R.id._TextViewConfirm).setOnClickListener(v -> {
            // Dismissed first, so the listener may finish the activity or end the app.
            dismiss();
            listener.onConfirm();
        });
    }
}
