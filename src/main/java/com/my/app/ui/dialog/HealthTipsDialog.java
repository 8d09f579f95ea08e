package com.my.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.my.sdk.R;

/**
 * 健康游戏忠告 with the real-name form: Submit needs a name and an ID number.
 */
public class HealthTipsDialog extends Dialog {

    public interface Listener {
        void onSubmit();

        void onExit();
    }

    /**
     * Safe from any thread: the dialog is made and shown on the activity's UI thread.
     */
    public static void show(Activity activity, Listener listener) {
        activity.runOnUiThread(() -> new HealthTipsDialog(activity, listener).show());
    }

    private HealthTipsDialog(Activity activity, Listener listener) {
        super(activity, R.style.AppDiaLogTheme);
        setContentView(R.layout.dialog_health_tips);
        // Not cancelable: it closes only on a valid Submit or on Exit.
        setCancelable(false);
        EditText name = findViewById(R.id._EditTextName);
        EditText idNumber = findViewById(R.id._EditTextIDNumber);
        findViewById(R.id._TextViewSubmit).setOnClickListener(v -> {
            // Whitespace-only input counts as empty. Only presence is checked, and the entries are
            // not passed to onSubmit.
            if (TextUtils.isEmpty(name.getText().toString().trim()) || TextUtils.isEmpty(idNumber.getText().toString().trim())) {
                // The dialog stays open after this toast.
                Toast.makeText(activity, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            listener.onSubmit();
        });
        findViewById(R.id._TextViewExit).setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
    }
}
