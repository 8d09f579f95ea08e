/*
 * Debug-level logging gated by the log flag in CommonData; if reading that flag throws, the
 * message is dropped rather than logged.
 */
package com.my.common.utils;

import android.util.Log;

import com.my.common.data.CommonData;

public class SDKLOG {

    /**
     * 日志输出，受配置的日志开关控制
     */
    public static void log(String tag, String message) {
        try {
            if (!CommonData.getInstance().isLog()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Log.d(tag, message == null ? "null" : message);
    }
}
