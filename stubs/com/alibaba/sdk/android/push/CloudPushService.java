/*
 * Stand-in for the Aliyun push service (not served here). There is no push channel: registering
 * makes this install's device id once, keeps it in the app's preferences and hands it back.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private SharedPreferences preferences;

    public void register(Context context, CommonCallback callback) {
        preferences = context.getSharedPreferences("aliyun_push_stand_in", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).apply();
        }
        callback.onSuccess(deviceId);
    }

    /** The device id, or null before register has run. */
    public String getDeviceId() {
        return preferences == null ? null : preferences.getString("device_id", null);
    }
}
