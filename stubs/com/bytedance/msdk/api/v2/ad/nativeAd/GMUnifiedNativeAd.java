// Stand-in for GroMore mediation's GMUnifiedNativeAd: loads the unit's native ads through the
// custom native adapter the mediation config names (see GMBaseAd); each loaded ad then reports
// for itself (GMCustomNativeAd).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {
    private GMNativeAdLoadCallback callback;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        this.callback = callback;
        loadAdapter(adSlot, (adapter, serviceConfig) -> {
            if (!(adapter instanceof GMCustomNativeAdapter)) {
                return false;
            }
            ((GMCustomNativeAdapter) adapter).load(context, adSlot, serviceConfig);
            return true;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoaded(Object result) {
        callback.onAdLoaded((List<GMNativeAd>) result);
    }

    @Override
    protected void onLoadFail(AdError error) {
        callback.onAdLoadedFail(error);
    }

    @Override
    protected void onEvent(String event, Object arg) {
    }
}
