package com.my.app.sdk.ad.customer_adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GDT adapters run by the GroMore stand-in from stubs/gromore_mediation_gdt.properties, each
 * format loaded and shown through GroMore's load/show calls as the app's ad classes make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdaptersTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        System.setProperty("gromore.config", "stubs/gromore_mediation_gdt.properties");
        GMMediationAdSdk.initialize(Robolectric.buildActivity(Activity.class).get(), "5000001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("gromore.config");
        System.clearProperty("gdt.nofill");
    }

    /** A listener or callback that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : 0;
            }
            events.add(method.getName());
            if (args != null && args[0] instanceof RewardItem) {
                events.add("verify=" + ((RewardItem) args[0]).rewardVerify());
            }
            return null;
        });
    }

    /** Runs the main looper (the network init runs on its own thread) until the event comes. */
    private void runUntil(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events + " has " + event, events.contains(event));
    }

    @Test
    public void splashLoadsAtTheConfigPriceAndRunsToDismiss() throws Exception {
        GMSplashAd ad = new GMSplashAd(activity, "102000001");
        ad.setAdSplashListener(record(GMSplashAdListener.class));
        ad.loadAd(new GMAdSlotSplash.Builder().setImageAdSize(1080, 1920).setTimeOut(3000).build(), null,
                record(GMSplashAdLoadCallback.class));
        runUntil("onSplashAdLoadSuccess");
        assertEquals("1500", ad.getBestEcpm().getPreEcpm());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        runUntil("onAdShow");
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.contains("onAdDismiss"));
        assertEquals("gdt", ad.getShowEcpm().getAdNetworkPlatformName());
    }

    @Test
    public void rewardVideoRewardsAndCloses() throws Exception {
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.setRewardAdListener(record(GMRewardedAdListener.class));
        ad.loadAd(new GMAdSlotRewardVideo.Builder().setUserID("u1").build(), record(GMRewardedAdLoadCallback.class));
        runUntil("onRewardVideoCached");
        assertEquals("2500", ad.getBestEcpm().getPreEcpm());

        ad.showRewardAd(activity);
        runUntil("onRewardedAdClosed");
        assertTrue(events.containsAll(Arrays.asList("onRewardedAdShow", "onVideoComplete", "onRewardVerify", "verify=false")));
    }

    @Test
    public void interstitialAndFullScreenVideoShowAndClose() throws Exception {
        for (String unit : new String[]{"102000003", "102000004"}) {
            events.clear();
            GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, unit);
            ad.setAdInterstitialFullListener(record(GMInterstitialFullAdListener.class));
            ad.loadAd(new GMAdSlotInterstitialFull.Builder().setUserID("u1").build(), record(GMInterstitialFullAdLoadCallback.class));
            runUntil("onInterstitialFullAdLoad");
            assertEquals(unit.equals("102000003") ? "1200" : "1800", ad.getBestEcpm().getPreEcpm());

            ad.showAd(activity);
            runUntil("onInterstitialFullClosed");
            assertTrue(events.contains("onInterstitialFullShow"));
        }
    }

    @Test
    public void nativeTemplateAndSelfRenderRenderShowAndClick() throws Exception {
        for (int style : new int[]{1, 2}) {
            events.clear();
            List<GMNativeAd> loaded = new ArrayList<>();
            new GMUnifiedNativeAd(activity, "102000006").loadAd(new GMAdSlotNative.Builder()
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setAdStyleType(style).setImageAdSize(360, 0).setAdCount(1).build(), new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    loaded.addAll(ads);
                    events.add("onAdLoaded");
                }

                @Override
                public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) {
                    events.add("onAdLoadedFail");
                }
            });
            runUntil("onAdLoaded");
            GMNativeAd ad = loaded.get(0);
            assertEquals("800", ad.getBestEcpm().getPreEcpm());

            ad.setNativeAdListener(record(GMNativeExpressAdListener.class));
            ad.render();
            runUntil("onRenderSuccess");
            View view = ad.getExpressView();
            activity.setContentView(view);
            runUntil("onAdShow");
            (view instanceof FrameLayout && style == 2 ? ((FrameLayout) view).getChildAt(0) : view).performClick();
            runUntil("onAdClick");
        }
    }

    @Test
    public void noFillReachesTheLoadFailure() throws Exception {
        System.setProperty("gdt.nofill", "true");
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), record(GMRewardedAdLoadCallback.class));
        runUntil("onRewardVideoLoadFail");
        assertEquals(1, events.size());
    }
}
