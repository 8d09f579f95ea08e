/*
 * Runs the GDT adapters, whose network init runs on a separate thread, so tests poll the main
 * looper with runUntil rather than idling once. Most tests go through GroMoreSdk or the app's
 * NativeAdImpl. Others use GroMore's GMRewardAd and GMUnifiedNativeAd directly and read callback
 * arguments from the inherited lastArgs. A Robolectric shadow of Umeng's MobclickAgent records
 * every tracked event id, so a test can check what the adapters report. Callback names from
 * recorder() listeners build up in events until a test clears them.
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.AdaptersTestBase;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.NativeAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The GDT adapters run by the GroMore stand-in from stubs/gromore_mediation_gdt.properties: each
 * format loaded and shown through GroMoreSdk and the app's ad classes, at the config's price.
 */
@Config(shadows = GdtAdaptersTest.ShadowMobclickAgent.class)
public class GdtAdaptersTest extends AdaptersTestBase {

    /** Umeng's analytics, keeping the ids of the events the app tracks. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * This list is static, so it outlives a single test. The test that reads it clears it
         * first.
         */
        static final List<String> tracked = new ArrayList<>();

        @Implementation
        protected static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            // Only the event id is kept; the attribute map is dropped.
            tracked.add(eventId);
        }
    }

    public GdtAdaptersTest() {
        // Names the GDT config file and the property that forces GDT no-fill.
        super("stubs/gromore_mediation_gdt.properties", "gdt.nofill");
    }

    /** Runs the main looper (the network init runs on its own thread) until the event comes. */
    private void runUntil(String event) throws InterruptedException {
        // Makes up to 300 rounds of draining the looper and then sleeping 10 ms, which is about 3
        // s of sleeping in all. It stops as soon as the event has been recorded. The assertion
        // message prints the events seen so far.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events + " has " + event, events.contains(event));
    }

    @Test
    public void splashLoadsShowsAndRunsToClose() throws Exception {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000, recorder(SplashAdListener.class));
        runUntil("onLoadSucc");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        runUntil("onShow");
        assertEquals(1, container.getChildCount());
        // Advancing the looper clock by 5 s lets the splash run out and close. The next check then
        // makes sure the ad was shown only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.contains("onCLose"));
        assertEquals(1, Collections.frequency(events, "onShow"));
    }

    @Test
    public void rewardVideoShowsRewardsAndClosesAtTheConfigPrice() throws Exception {
        RewardVideoAd ad = GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        // This waits for onCache rather than onLoadSucc, so the video is ready by the time show is
        // called.
        runUntil("onCache");
        assertEquals("2500", ad.getEcpm());
        ad.show(activity);
        runUntil("onClose");
        assertTrue(events.containsAll(Arrays.asList("onShow", "onVideoComplete", "onReward")));
        assertEquals(1, Collections.frequency(events, "onShow"));
        assertTrue(ad.isReward());
    }

    @Test
    public void rewardsAreVerifiedAndTheGdt2AdaptersTrackTheirLoadsAsLoads() throws Exception {
        // The GDT config with the gdt2 reward and splash adapters on two of its units.
        useConfig(config -> config + "\n102000015.adapter=com.my.app.sdk.ad.ads.gdt2.MyGMCustomRewardAdapter"
                + "\n102000001.adapter=com.my.app.sdk.ad.ads.gdt2.MyGMCustomSplashAdapter\n");
        // Cleared so the containment check below sees only the ids tracked during this test.
        ShadowMobclickAgent.tracked.clear();
        List<Boolean> verified = new ArrayList<>();
        // Unit 102000005 keeps the config's adapter, while 102000015 now uses the gdt2 reward
        // adapter. Both must deliver a verified reward.
        for (String unit : Arrays.asList("102000005", "102000015")) {
            GMRewardAd ad = new GMRewardAd(activity, unit);
            ad.setRewardAdListener(recorder(GMRewardedAdListener.class));
            ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), recorder(GMRewardedAdLoadCallback.class));
            runUntil("onRewardVideoCached");
            ad.showRewardAd(activity);
            runUntil("onRewardedAdClosed");
            // lastArgs holds the latest arguments per callback name. The first argument of
            // onRewardVerify is the RewardItem.
            verified.add(((RewardItem) lastArgs.get("onRewardVerify")[0]).rewardVerify());
            // Clearing here matters because otherwise the next unit's runUntil would return at
            // once on the previous unit's callbacks.
            events.clear();
        }
        // Unit 102000001 now uses the gdt2 splash adapter, so its load must be tracked as
        // SplashAD_onADLoaded.
        GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000, recorder(SplashAdListener.class));
        runUntil("onLoadSucc");
        List<String> tracked = ShadowMobclickAgent.tracked;
        assertTrue(tracked.toString(), tracked.containsAll(Arrays.asList("RewardVideoAD_onADLoad", "SplashAD_onADLoaded")));
        assertEquals(Arrays.asList(true, true), verified);
    }

    @Test
    public void interstitialAndFullScreenVideoShowAndCloseAtTheConfigPrice() throws Exception {
        InterstitialFullAd interstitial = GroMoreSdk.getInstance().loadInterstitialFull(activity, "102000003", recorder(InterstitialFullAdListener.class));
        runUntil("onLoadSucc");
        assertEquals("1200", interstitial.getEcpm());
        interstitial.show(activity);
        runUntil("onClose");
        assertEquals(1, Collections.frequency(events, "onShow"));

        // Cleared so that runUntil waits for the full video's own onLoadSucc and onClose, not the
        // interstitial's.
        events.clear();
        InterstitialFullAd fullVideo = GroMoreSdk.getInstance().fullVideo(activity, "102000004", recorder(InterstitialFullAdListener.class));
        runUntil("onLoadSucc");
        assertEquals("1800", fullVideo.getEcpm());
        fullVideo.show(activity);
        runUntil("onClose");
        assertTrue(events.contains("onShow"));
    }

    @Test
    public void nativeTemplateRendersShowsAndClicks() throws Exception {
        // Template native at 1080x600. The render view itself is the click target.
        NativeAd ad = new NativeAdImpl(activity, "102000006", 1080, 600, recorder(NativeAdListener.class));
        runUntil("onRenderSucc");
        View view = ad.getRenderView();
        activity.setContentView(view);
        runUntil("onShow");
        view.performClick();
        runUntil("onClick");
    }

    @Test
    public void nativeSelfRenderRendersShowsAndClicksAtTheConfigPrice() throws Exception {
        List<GMNativeAd> loaded = new ArrayList<>();
        // Loads through GroMore's native API with a GDT option, and collects whatever ads the
        // callback delivers.
        new GMUnifiedNativeAd(activity, "102000006").loadAd(new GMAdSlotNative.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).setAdStyleType(2).build(),
                new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {
                        loaded.addAll(ads);
                    }

                    @Override
                    public void onAdLoadedFail(AdError adError) {
                    }
                });
        // The same bounded polling as runUntil, but waiting for the list to fill instead of for an
        // event name.
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        GMNativeAd ad = loaded.get(0);
        // 800 is the config price for unit 102000006, read from the ad's best eCPM.
        assertEquals("800", ad.getBestEcpm().getPreEcpm());
        ad.setNativeAdListener(recorder(GMNativeExpressAdListener.class));
        ad.render();
        runUntil("onRenderSuccess");
        ViewGroup view = (ViewGroup) ad.getExpressView();
        activity.setContentView(view);
        runUntil("onAdShow");
        // The click goes to the first child of the express view, not the view itself.
        view.getChildAt(0).performClick();
        runUntil("onAdClick");
    }

    @Test
    public void noFillReachesTheLoadFailure() throws Exception {
        System.setProperty("gdt.nofill", "true");
        GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        runUntil("onLoadFail");
        // With no-fill, onLoadFail must be the only callback.
        assertEquals(1, events.size());
    }
}
