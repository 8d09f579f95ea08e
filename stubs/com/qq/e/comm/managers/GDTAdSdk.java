/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's entry point. init records the app id; the
 * stand-in's ads ask it whether the SDK is up, whether a run wants no fill (system property
 * "gdt.nofill": "true" for every slot, or a comma list of slot ids), what a slot's price is (the
 * one GroMore's mediation config gives it), and run their callbacks on the main looper.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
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

    /** The slot's price in cents: the one GroMore's mediation config gives it, -1 when none. */
    public static int priceOf(String posId) {
        String price = GMMediationAdSdk.getSlotConfig(posId).get("price");
        return price == null ? -1 : (int) Double.parseDouble(price);
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
