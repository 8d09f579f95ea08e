package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.my.sdk.R;

/**
 * 异常提示: the error message, Exit and Retry.
 */
public class ExceptionDialog extends Dialog {

    public interface Listener {
        void onExit();

        void onRetry();
    }

    /**
     * Safe from any thread: the dialog is made and shown on the activity's UI thread.
     */
    public static void show(Activity activity, String message, Listener listener) {
        activity.runOnUiThread(() -> new ExceptionDialog(activity, message, listener).show());
    }

    private ExceptionDialog(Activity activity, String message, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_exception);
        // Not cancelable: the dialog ends only through Exit or Retry, and each button dismisses
        // before calling its listener method.
        setCancelable(false);
        ((TextView) findViewById(R.id._TextViewMessage)).setText(message);
        findViewById(R.id._TextViewExit).setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
        findViewById(R.id._TextViewRetry).setOnClickListener(v -> {
            dismiss();
            listener.onRetry();
        });
    }
}
