/*
 * Confirmation dialog whose listener runs only after Confirm has dismissed it.
 */
package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.my.sdk.R;

/**
 * 注销账户确认: Cancel closes it, Confirm closes it and calls onConfirm.
 */
public class LogOutDialog extends Dialog {

    public interface Listener {
        void onConfirm();
    }

    /**
     * Builds and shows on the calling thread, so call it from the UI thread.
     */
    public static void show(Activity activity, Listener listener) {
        new LogOutDialog(activity, listener).show();
    }

    /**
     * Left cancelable, so Back or a tap outside closes it without calling the listener.
     */
    private LogOutDialog(Activity activity, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_log_out);
        findViewById(R.id._TextViewCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id._TextViewConfirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }
}
