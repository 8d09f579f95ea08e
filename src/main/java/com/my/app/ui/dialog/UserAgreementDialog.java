package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.my.sdk.R;

/**
 * 用户协议: Agree or Disagree, before anything else runs.
 */
public class UserAgreementDialog extends Dialog {

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Safe from any thread: the dialog is made and shown on the activity's UI thread.
     */
    public static void show(Activity activity, Listener listener) {
        activity.runOnUiThread(() -> new UserAgreementDialog(activity, listener).show());
    }

    private UserAgreementDialog(Activity activity, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_user_agreement);
        // Back and outside taps can't close it; it ends only through onAgree or onDisagree.
        setCancelable(false);
        findViewById(R.id._TextViewAgree).setOnClickListener(v -> {
            // Dismissed before the listener runs, so the listener can finish the activity.
            dismiss();
            listener.onAgree();
        });
        findViewById(R.id._TextViewDisagree).setOnClickListener(v -> {
            dismiss();
            listener.onDisagree();
        });
    }
}
