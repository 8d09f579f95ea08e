package com.my.app.sdk.ad.ads.gdt2;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * The GroMore native ad for one GDT template ad. GDT renders the view; its render, exposure and
 * click reach GroMore through MyGMCustomNativeAdapter's listener, which calls this ad's call...
 * methods.
 */
public class GdtNativeExpressAd extends GMCustomNativeAd {

    private final NativeExpressADView adView;

    public GdtNativeExpressAd(NativeExpressADView adView, GMAdSlotNative gmAdSlotNative) {
        this.adView = adView;
    }

    @Override
    public void render() {
        adView.render();
    }

    @Override
    public View getExpressView() {
        // The same view is returned before and after render.
        return adView;
    }

    @Override
    public void onDestroy() {
        // Destroys the GDT view that getExpressView hands out; that view can't be shown after
        // this.
        adView.destroy();
    }
}
