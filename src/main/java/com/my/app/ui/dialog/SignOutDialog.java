package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.my.sdk.R;

/**
 * 退出微信确认框
 */
public class SignOutDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onConfirm();
    }

    private final Listener listener;

    public static void show(Activity activity, Listener listener) {
        new SignOutDialog(activity, listener).show();
    }

    private SignOutDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_out);
        findViewById(R.id._TextViewCancel).setOnClickListener(this);
        findViewById(R.id._TextViewConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id._TextViewConfirm) {
            listener.onConfirm();
        }
    }
}
