/*
 * Joins a fixed prefix with the running API level, so API 30 reports android_30.
 */
package com.my.common.utils;

import android.os.Build;

public class OSUtils {

    /**
     * 系统名称，如 android_34
     */
    public static String getOS() {
        return "android_" + Build.VERSION.SDK_INT;
    }
}
