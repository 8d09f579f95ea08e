/*
 * Loads a KsAdSDK native ad and hands it to the mediation layer as a single express ad that draws
 * its own view. load parses the slot id, stores the first returned ad in ksNativeAd and wraps it
 * in a KsExpressAd together with the load's context and slot. Under client bidding it sets the
 * eCPM as the wrapper's bidding price, then reports a one-item list. The wrapper's render must run
 * before getExpressView returns a view. receiveBidResult needs the stored ad from a finished load.
 */
package com.my.app.sdk.ad.ads.kuaishou;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.my.common.utils.SDKLOG;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Native adapter that stores the first Kuaishou native ad and reports it to the mediation layer as
 * an express ad.
 */
public class MyGMCustomNativeAdapter extends GMCustomNativeAdapter {
    private static final String TAG = "MyGMCustomNativeAdapter";
    /**
     * Kept so that receiveBidResult sets the winning price on the same ad that was wrapped and
     * reported.
     */
    private KsNativeAd ksNativeAd;

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {
        String adnNetworkSlotId = gmCustomServiceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);
        // A null slot id fails the load at once.
        if (adnNetworkSlotId == null) {
            callLoadFail(new GMCustomAdError(0, "no slot id"));
            return;
        }
        // The slot id is parsed as a decimal long, so "789" becomes 789L. Text that is not a
        // number throws NumberFormatException out of load.
        long posid = Long.valueOf(adnNetworkSlotId);
        KsAdSDK.getLoadManager().loadNativeAd(new KsScene.Builder(posid).build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLOG.log(TAG, String.format("onError : code:%d,message:%s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // A null or empty list reports neither success nor failure.
                if (list != null && list.size() > 0) {
                    ksNativeAd = list.get(0);
                    // The context and slot are the arguments of load, captured by the anonymous
                    // listener.
                    KsExpressAd ad = new KsExpressAd(context, gmAdSlotNative, ksNativeAd);
                    if (isClientBidding()) {
                        // Here the price goes on the wrapper itself, whereas the other ad types
                        // pass it to callLoadSuccess.
                        ad.setBiddingPrice(ksNativeAd.getECPM());
                    }
                    callLoadSuccess(Collections.singletonList(ad));
                }
            }
        });
    }

    public boolean isClientBidding() {
        // Client bidding is on only when the mediation bidding type is 1.
        return getBiddingType() == 1;
    }

    /**
     * 回传客户端竞价结果，胜出时把价格设为快手广告的竞价 ecpm
     */
    @Override
    public void receiveBidResult(boolean isWin, double maxPrice, int winnerAdNetworkId, Map<String, Object> extra) {
        // The base class gets the result first. The rest only logs and, on a win, updates the
        // stored ad.
        super.receiveBidResult(isWin, maxPrice, winnerAdNetworkId, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b,价格:%f,失败原因:%d", isWin, maxPrice, winnerAdNetworkId));
        if (extra != null) {
            for (String key : extra.keySet()) {
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, extra.get(key).toString()));
            }
        }
        if (isWin) {
            // The int cast drops the fraction, so a maxPrice of 50.7 sets a bid eCPM of 50.
            ksNativeAd.setBidEcpm((int) maxPrice);
        }
    }

    /**
     * The Kuaishou ad as the mediation's express ad: render draws its text into a view of the
     * slot's size, which reports its show and clicks.
     */
    private static class KsExpressAd extends GMCustomNativeAd {
        private final Context context;
        private final GMAdSlotNative slot;
        private final KsNativeAd ad;
        /**
         * Null until render runs; getExpressView returns it as it is at that moment.
         */
        private View view;

        KsExpressAd(Context context, GMAdSlotNative slot, KsNativeAd ad) {
            this.context = context;
            this.slot = slot;
            this.ad = ad;
        }

        @Override
        public void render() {
            FrameLayout container = new FrameLayout(context);
            TextView text = new TextView(context);
            text.setText(ad.getAdDescription());
            text.setTextColor(Color.BLACK);
            // The ad description is drawn in black on a solid yellow (255, 220, 0) background.
            container.setBackgroundColor(Color.rgb(255, 220, 0));
            container.addView(text);
            // The container is both the registered view and the only clickable view, so a tap
            // anywhere on it is reported as an ad click, and its show event is reported as the
            // native ad show.
            ad.registerViewForInteraction(container, Collections.singletonList(container), new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    callNativeAdClick();
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    callNativeAdShow();
                }
            });
            view = container;
            // Render success carries the slot's width and height, not a measured size of the
            // container.
            callNativeRenderSuccess(slot.getWidth(), slot.getHeight());
        }

        @Override
        public View getExpressView() {
            return view;
        }
    }
}
