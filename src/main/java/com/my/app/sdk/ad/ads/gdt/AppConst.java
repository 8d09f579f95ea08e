/*
 * Holds the logcat filter tag strings for logging.
 */
package com.my.app.sdk.ad.ads.gdt;

public class AppConst {
    //logcat日志过滤的tag
    public static final String TAG = "TTMediationSDK";
    public static final String TAG_PRE = "TMediationSDK_DEMO_";

}
