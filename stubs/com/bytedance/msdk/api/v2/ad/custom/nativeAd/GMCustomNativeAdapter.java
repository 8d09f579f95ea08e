// Stand-in for GroMore mediation's GMCustomNativeAdapter: a network's native ads, loaded by the
// mediation; the loaded GMCustomNativeAd list is what the app's GMNativeAdLoadCallback gets.
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public abstract class GMCustomNativeAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotNative adSlot, GMCustomServiceConfig serviceConfig);

    /** Self-render ads: the app's slot asks for ad style 2. */
    public boolean isNativeAd() {
        return getOwner().getAdSlot().getAdStyleType() == 2;
    }

    /** Express (template) ads, rendered by the network: the app's slot asks for ad style 1. */
    public boolean isExpressRender() {
        return getOwner().getAdSlot().getAdStyleType() == 1;
    }

    public void callLoadSuccess(List<? extends GMCustomNativeAd> ads) {
        for (GMCustomNativeAd ad : ads) {
            ad.attach(getOwner().ecpmInfo(ad.getBiddingPrice()));
        }
        getOwner().loaded(ads.isEmpty() ? 0 : ads.get(0).getBiddingPrice(), new ArrayList<GMNativeAd>(ads));
    }
}
