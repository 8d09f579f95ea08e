// Stand-in for GroMore mediation's AdMob native options (the app sets none).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
