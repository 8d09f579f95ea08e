package com.my.app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.my.common.data.CommonData;
import com.my.sdk.R;

/**
 * The reward toast shown over a reward video: the value on view_toast_reward_1.
 */
public class RewardToast {

    /**
     * Call on the main thread.
     */
    public static void showRewardToast(int value) {
        // Uses CommonData's context, which MyApplication.onCreate sets to the Application, so no
        // activity is needed.
        Context context = CommonData.getInstance().getContext();
        // With a null root, the layout params of the layout's own root are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_reward_1, null);
        ((TextView) view.findViewById(R.id.rewardTip)).setText("+" + value);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
