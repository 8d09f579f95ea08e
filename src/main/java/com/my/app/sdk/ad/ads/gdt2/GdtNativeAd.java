/*
 * Adapts one GDT self-render ad to GroMore's custom native ad. render builds a white vertical
 * layout with the ad's title and description inside GDT's container, binds the ad to it, and
 * forwards GDT's exposure and click to GroMore as show and click; getExpressView hands GroMore
 * that container.
 */
package com.my.app.sdk.ad.ads.gdt2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;

/**
 * The GroMore native ad for one GDT self-render ad. render lays the ad's title and description out
 * in GDT's container and binds the ad to it; GDT's exposure and click go to GroMore as the ad's
 * show and click.
 */
public class GdtNativeAd extends GMCustomNativeAd {

    private final Context context;
    private final NativeUnifiedADData adData;
    private final GMAdSlotNative gmAdSlotNative;
    /**
     * Null until the first render, so getExpressView returns null before then.
     */
    private NativeAdContainer container;

    public GdtNativeAd(Context context, NativeUnifiedADData adData, GMAdSlotNative gmAdSlotNative) {
        this.context = context;
        this.adData = adData;
        this.gmAdSlotNative = gmAdSlotNative;
    }

    @Override
    public void render() {
        // The view is built and bound only once; a later render just reports success again.
        if (container == null) {
            container = new NativeAdContainer(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(context);
            title.setText(adData.getTitle());
            title.setTextColor(Color.BLACK);
            TextView desc = new TextView(context);
            desc.setText(adData.getDesc());
            desc.setTextColor(Color.DKGRAY);
            content.addView(title);
            content.addView(desc);
            container.addView(content);
            adData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    callNativeAdShow();
                }

                @Override
                public void onADClicked() {
                    callNativeAdClick();
                }
            });
            // Only the content layout is passed as a click view, so taps on it are the ones GDT
            // reports as clicks.
            adData.bindAdToView(context, container, gmAdSlotNative.getGMAdSlotGDTOption().getNativeAdLogoParams(),
                    Collections.<View>singletonList(content));
        }
        // Success is reported on every render, repeat calls included.
        callNativeRenderSuccess(-1, -2);
    }

    @Override
    public View getExpressView() {
        return container;
    }
}
