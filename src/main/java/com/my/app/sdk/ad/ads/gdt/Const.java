/*
 * Groups four numbered error codes for load, ad, video and render failures.
 */
package com.my.app.sdk.ad.ads.gdt;

public class Const {
    public static int LOAD_ERROR = 40000;
    public static int AD_ERROR = 40001;
    public static int VIDEO_ERROR = 40002;
    public static int RENDER_FAIL = 40003;

}
