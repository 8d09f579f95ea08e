/*
 * Loads a splash ad from the TT ad SDK and shows it inside a container the mediation layer
 * provides. load requests one ad for the slot id from the service config and turns errors and
 * timeouts into failed loads, logging each. On success the ad is stored and its show, skip and
 * time-over events are mapped to splash show, skip and dismiss callbacks, then success is
 * reported. showAd then adds the stored ad's view to the given container.
 */
package com.my.app.sdk.ad.ads.pangle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.my.common.utils.SDKLOG;

public class MyGMCustomSplashAdapter extends GMCustomSplashAdapter {
    private static final String TAG = "MyGMCustomSplashAdapter";
    private TTSplashAd ttSplashAd;

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        String codeId = gmCustomServiceConfig.getADNNetworkSlotId();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setAdId(codeId)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors and timeouts are reported as a failed load and leave ttSplashAd as it was.
                SDKLOG.log(TAG, String.format("onError : code:%d,message:%s", code, message));
                callLoadFail(new GMCustomAdError(code, message));
            }

            @Override
            public void onTimeout() {
                SDKLOG.log(TAG, "onTimeout");
                // Timeouts carry no SDK error code, so a fixed -1 with a fixed message is
                // reported.
                callLoadFail(new GMCustomAdError(-1, "splash ad load timeout"));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                ttSplashAd = splashAd;
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.SplashInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        callSplashAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Running out the display time ends the splash just as a dismiss does, so
                        // the base class receives a dismiss.
                        callSplashAdDismiss();
                    }
                });
                callLoadSuccess();
            }
        });
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // The splash view fills the container at full width and height. The field must already
        // hold an ad, so this must follow a successful load.
        viewGroup.addView(ttSplashAd.getSplashView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
