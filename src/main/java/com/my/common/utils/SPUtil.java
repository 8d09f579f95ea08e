/*
 * Writes values into the private SharedPreferences file acs_sp of the CommonData context. Each put
 * opens its own editor and calls apply, so the new value is visible in memory at once while the
 * disk write finishes in the background.
 */
package com.my.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.common.data.CommonData;

public class SPUtil {

    private static final String NAME = "acs_sp";

    private static SharedPreferences sp() {
        return CommonData.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putAcsRequestUserID(String userId) {
        sp().edit().putString("acs_request_user_id", userId).apply();
    }

    public static void putAcsRegisterTimer(long registerTime) {
        sp().edit().putLong("acs_register_timer", registerTime).apply();
    }
}
