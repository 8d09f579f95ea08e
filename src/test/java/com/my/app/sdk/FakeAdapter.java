/*
 * Gives the mediation a custom network whose adapters answer synchronously, from inside the call
 * the mediation makes. Each load calls its success callbacks before returning, and each showAd
 * fires its whole callback sequence in one pass, so after a single main-looper idle a test sees a
 * complete lifecycle. The classes share no state. A mediation config picks one by its binary name,
 * such as FakeAdapter$Splash.
 */
package com.my.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.Collections;
import java.util.Map;

/**
 * Test-only custom network: every format fills at once and a show runs show, reward and close.
 */
public class FakeAdapter {
    public static class Network extends GMCustomAdapterConfiguration {
        @Override
        public void initializeADN(Context context, GMCustomInitConfig config, Map<String, Object> map) {
            // Reports initialization done at once and ignores the context, config and map, so
            // units bound to this network never wait on setup.
            callInitSuccess();
        }

        @Override
        public String getAdapterSdkVersion() {
            return "1";
        }

        @Override
        public String getNetworkSdkVersion() {
            return "1";
        }
    }

    public static class Splash extends GMCustomSplashAdapter {
        @Override
        public void load(Context context, GMAdSlotSplash slot, GMCustomServiceConfig config) {
            // Success is reported before load returns; no ad object or view is prepared at this
            // point.
            callLoadSuccess();
        }

        @Override
        public void showAd(ViewGroup container) {
            // Adds one empty View so a test can check that the container gained exactly one child;
            // show and dismiss then fire back to back, before showAd returns.
            container.addView(new View(container.getContext()));
            callSplashAdShow();
            callSplashAdDismiss();
        }
    }

    public static class Reward extends GMCustomRewardAdapter {
        @Override
        public void load(Context context, GMAdSlotRewardVideo slot, GMCustomServiceConfig config) {
            // After the load success the reward adapter also signals the video as cached, a step
            // the full-video adapter below leaves out.
            callLoadSuccess();
            callAdVideoCache();
        }

        @Override
        public void showAd(Activity activity) {
            // The order is show, reward verification, close; a listener that records method names
            // sees onShow, onReward, onClose.
            callRewardedAdShow();
            // The reward item has an amount of 1, is named coin, passes verification and carries
            // null custom data.
            callRewardVerify(new RewardItem() {
                @Override
                public float getAmount() {
                    return 1;
                }

                @Override
                public String getRewardName() {
                    return "coin";
                }

                @Override
                public boolean rewardVerify() {
                    return true;
                }

                @Override
                public Map<String, Object> getCustomData() {
                    return null;
                }
            });
            callRewardedAdClosed();
        }
    }

    public static class Full extends GMCustomFullVideoAdapter {
        @Override
        public void load(Context context, GMAdSlotFullVideo slot, GMCustomServiceConfig config) {
            callLoadSuccess();
        }

        @Override
        public void showAd(Activity activity) {
            // Show and close fire back to back, with no reward step between them.
            callFullVideoAdShow();
            callFullVideoAdClosed();
        }
    }

    public static class Native extends GMCustomNativeAdapter {
        @Override
        public void load(Context context, GMAdSlotNative slot, GMCustomServiceConfig config) {
            // One view is created per load, and every getExpressView call on that ad returns the
            // same instance.
            View view = new View(context);
            callLoadSuccess(Collections.singletonList(new GMCustomNativeAd() {
                @Override
                public void render() {
                    // Rendering succeeds synchronously and reports the slot's own requested width
                    // and height as the rendered size.
                    callNativeRenderSuccess(slot.getWidth(), slot.getHeight());
                }

                @Override
                public View getExpressView() {
                    return view;
                }
            }));
        }
    }
}
