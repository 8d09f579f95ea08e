/*
 * Stand-in for the Pangle ad SDK's TTAdManager (com.bytedance.sdk.openadsdk): hands out the loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
