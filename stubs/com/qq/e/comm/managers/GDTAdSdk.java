/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's entry point. init records the app id; the
 * stand-in's ads ask it whether the SDK is up, whether a run wants no fill (system property
 * "gdt.nofill": "true" for every slot, or a comma list of slot ids), what a slot's price is under
 * client bidding, and run their callbacks on the main looper.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Arrays;

public class GDTAdSdk {

    private static volatile String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** The error a load answers with, or null when the slot fills. */
    public static AdError loadError(String posId) {
        if (appId == null) {
            return new AdError(2003, "SDK not initialized");
        }
        String noFill = System.getProperty("gdt.nofill", "");
        if ("true".equals(noFill) || Arrays.asList(noFill.split(",")).contains(posId)) {
            return new AdError(5004, "no fill");
        }
        return null;
    }

    /** The slot's price in cents under client bidding, -1 when it has none. */
    public static int priceOf(String posId) {
        return Integer.getInteger("gdt.ecpm." + posId, -1);
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
