/*
 * Drives the app's GroMoreSdk, its ad implementations and its preloading caches under Robolectric.
 * The GroMore mediation reads its unit-to-adapter mapping from a properties file named by a system
 * property. Each test writes that file into a temporary folder, starts the mediation, then runs
 * the main looper by hand through idle, runFor or await, because callbacks only run when it is
 * idled. Listeners are dynamic proxies that append each called method's name to one shared events
 * list. The caches are singletons that outlive a test, so some waits allow for loads another test
 * began.
 */
package com.my.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.my.app.sdk.ad.FullInterstitialFullAdImpl;
import com.my.app.sdk.ad.InterstitialFullAdImpl;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.RewardVideoAdImpl;
import com.my.app.sdk.ad.cache.FullInterstitialFullAdCache;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.NativeAdCache;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.NativeAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's ad loads through the GroMore stand-in, with its mediation config naming FakeAdapter
 * for the app's ad units (com.my.app_config) or naming nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A thread-safe list, so appends from any thread do not race with the test's reads and
     * assertions.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh, fully started activity for each test; most loads take it as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
        System.clearProperty("app_config.base_url");
    }

    /** Points the mediation at a config file with these lines. */
    private void useConfig(String... lines) throws Exception {
        // Each call makes a new file that is removed with the folder after the test; writing the
        // lines as a List puts one key=value pair per line.
        File file = folder.newFile();
        Files.write(file.toPath(), List.of(lines));
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, file.getPath());
    }

    private static String[] unit(String id, String format, String price) {
        // For unit("102000005", "Reward", "1500") these lines give adapter FakeAdapter$Reward,
        // configuration FakeAdapter$Network, network fake, slot id s102000005 and price 1500; the
        // test later reads that price back as the ad's ecpm.
        return new String[]{id + ".adapter=com.my.app.sdk.FakeAdapter$" + format,
                id + ".configuration=com.my.app.sdk.FakeAdapter$Network",
                id + ".network=fake", id + ".slot_id=s" + id, id + ".price=" + price};
    }

    private <T> T recorder(Class<T> type) {
        // Every call, whatever its method, is recorded by name and answered with null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    private void idle() {
        // Runs the tasks already due on the main looper; posted main-thread work runs only when
        // the test calls this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runFor(long millis) throws InterruptedException {
        // Sleeps in real time, 100 ms per step, and idles after each step, so wall-clock delays
        // such as the caches' 3 s retries come due and then run; runFor(3500) makes 35 steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // the final assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void withNoFillEveryLoadEndsInItsFailureCallback() throws Exception {
        // A config holding only a comment binds no unit to any adapter, so every load below gets
        // no fill.
        useConfig("# no adapters");
        GMMediationAdSdk.initialize(activity, null);
        SplashAd splash = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 10000, recorder(SplashAdListener.class));
        new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        new FullInterstitialFullAdImpl(activity, "102000004", recorder(InterstitialFullAdListener.class));
        new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        // One idle is enough to deliver all five failures.
        idle();
        // Exactly five events, one per load above, and nothing else such as a show or a retry.
        assertEquals(Collections.nCopies(5, "onLoadFail"), events);
        assertFalse(splash.isReady());
    }

    @Test
    public void configNamedAdaptersFillTheCachesWhichServeAndReloadAfterClose() throws Exception {
        BackendServer backend = new BackendServer();
        // start(0) takes a free port, and the returned base URL is where the app sends its
        // tracking calls, which backend.calls reads later.
        System.setProperty("app_config.base_url", backend.start(0));
        String[][] units = {unit("102000001", "Splash", "900"), unit("102000003", "Full", "700"),
                unit("102000004", "Full", "800"), unit("102000005", "Reward", "1500"), unit("102000006", "Native", "300")};
        // Flattens the five units into one config of 25 lines.
        useConfig(java.util.Arrays.stream(units).flatMap(java.util.Arrays::stream).toArray(String[]::new));
        // The full app init is used rather than a bare mediation initialize, so the preloading
        // caches start as well.
        GroMoreSdk.getInstance().init(activity);
        // the caches' earlier loads, if another test started them, retry within 3 s
        runFor(3500);
        // the native cache loaded and rendered its ad
        assertTrue(NativeAdCache.getInstance().isRenderViewAvailable());

        FrameLayout container = new FrameLayout(activity);
        SplashAd splash = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 10000, recorder(SplashAdListener.class));
        // Delivers the splash load success before show is called.
        idle();
        splash.show(container);
        idle();
        assertEquals(List.of("onLoadSucc", "onShow", "onCLose"), events);
        // The FakeAdapter splash added its single empty view to this container.
        assertEquals(1, container.getChildCount());

        events.clear();
        // Sets level 30 before the reward; with this level, the toast checked at the end reads
        // +40.
        CommonData.getInstance().setLevel("30");
        RewardVideoAdListener listener = recorder(RewardVideoAdListener.class);
        // The unit id comes from AdUnitIdUtils, and the returned ad is the very object the reward
        // cache holds, as the assertSame checks.
        RewardVideoAd ad = GroMoreSdk.getInstance().loadReward(activity, AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, null), listener);
        assertSame(RewardVideoAdCache.getInstance().getRewardVideoAd(), ad);
        // The ecpm is the price from the unit's config line, 1500.
        assertEquals("1500", ad.getEcpm());
        // Set again on the returned cached ad so that its show callbacks reach this recorder.
        ad.setListener(listener);
        ad.show(activity);
        idle();
        assertEquals(List.of("onShow", "onReward", "onClose"), events);
        assertTrue(ad.isReward());
        // After the close the ad reports not ready until the cache's next load completes, which
        // await(ad::isReady) waits for below.
        assertFalse(ad.isReady());
        assertTrue(ShadowToast.showedToast("看完视频，获得翻倍红包奖励"));
        // Once the ad has been shown, its info is a JSON object with a positive custom_ad_id.
        assertTrue(new JSONObject(ad.getAdInfo()).getLong("custom_ad_id") > 0);

        // the show is reported to the backend; the cache loads its next ad; the level's reward toast
        await(() -> !backend.calls("/api/ad/track").isEmpty());
        // Reads the JSON body of the first tracking call; its ecpm and adType must describe this
        // reward show.
        JSONObject track = backend.calls("/api/ad/track").get(0).json();
        assertEquals("1500", track.getString("ecpm"));
        assertEquals("reward", track.getString("adType"));
        await(ad::isReady);
        // A toast with a custom view comes later than the plain-text toast checked above; its
        // rewardTip text is read next.
        await(() -> ShadowToast.getLatestToast().getView() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.rewardTip);
        assertEquals("+40", toast.getText().toString());
        backend.stop();
    }

    @Test
    public void rewardVideoTakesTheSecondUnitOnceTheCountReachesTheSwitchNumber() {
        CommonData data = CommonData.getInstance();
        AdUnitIdUtils ids = AdUnitIdUtils.getInstance();
        // The switch number is 2 and two reward views are counted, yet the first unit stays in use
        // until the feature is enabled.
        data.setUseReward2Number(2);
        data.addAdCount(AdType.REWARDED_VIDEO);
        data.addAdCount(AdType.REWARDED_VIDEO);
        assertEquals("102000005", ids.getAdUnitId(AdType.REWARDED_VIDEO, ""));
        data.setEnabledUseReward2(true);
        // The feature is now enabled and the count of 2 has reached the number 2, so the second
        // reward unit is returned.
        assertEquals("102000015", ids.getAdUnitId(AdType.REWARDED_VIDEO, ""));
        // The full-screen video unit is unaffected by the reward switch.
        assertEquals("102000004", ids.getAdUnitId(AdType.FULL_SCREEN_VIDEO, ""));
        data.setUseReward2Number(3);
        // Raising the number to 3 leaves the count of 2 below it, so the first unit comes back.
        assertEquals("102000005", ids.getAdUnitId(AdType.REWARDED_VIDEO, ""));
    }

    @Test
    public void adsAndCachesMadeBeforeTheMediationConfigIsLoadedLoadOnceItIs() throws Exception {
        useConfig(Stream.of(unit("102000001", "Splash", "900"), unit("102000003", "Full", "700"), unit("102000004", "Full", "800"),
                unit("102000005", "Reward", "1500"), unit("102000006", "Native", "300")).flatMap(Stream::of).toArray(String[]::new));
        // Clears the mediation's static config by reflection, so the loads below happen before any
        // config is loaded.
        Field config = GMMediationAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 10000, recorder(SplashAdListener.class));
        new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        new FullInterstitialFullAdImpl(activity, "102000004", recorder(InterstitialFullAdListener.class));
        new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        RewardVideoAdCache.getInstance().start(activity);
        InterstitialFullAdCache.getInstance().start(activity);
        FullInterstitialFullAdCache.getInstance().start(activity);
        NativeAdCache.getInstance().start(activity);
        // Nothing has fired yet: none of these loads or cache starts has reported to its listener.
        idle();
        assertEquals(List.of(), events);

        // Loading the config now lets every pending load go ahead.
        GMMediationAdSdk.initialize(activity, null);
        idle();
        // Only the five recorder listeners add events; the caches' own loads are checked through
        // isReady instead.
        assertEquals(5, Collections.frequency(events, "onLoadSucc"));
        assertTrue(RewardVideoAdCache.getInstance().getRewardVideoAd().isReady());
        assertTrue(InterstitialFullAdCache.getInstance().getInterstitialFullAd().isReady());
        assertTrue(FullInterstitialFullAdCache.getInstance().getInterstitialFullAd().isReady());
        assertTrue(NativeAdCache.getInstance().isRenderViewAvailable());
    }

    /** A native network whose ad has a "not interested" menu; showDislike opens the last one's. */
    public static class DislikeNative extends GMCustomNativeAdapter {
        /**
         * Static so the test can reach the callback of the last loaded ad; each load overwrites
         * it.
         */
        static Runnable showDislike;

        @Override
        public void load(Context context, GMAdSlotNative slot, GMCustomServiceConfig config) {
            callLoadSuccess(Collections.singletonList(new GMCustomNativeAd() {
                @Override
                public boolean hasDislike() {
                    return true;
                }

                @Override
                public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
                    // Captures the callback handed in, so running showDislike calls its onShow.
                    showDislike = callback::onShow;
                }
            }));
        }
    }

    @Test
    public void nativeAdWithADislikeMenuLoadsOnAnyContextAndItsMenuIsNoShow() throws Exception {
        useConfig("102000006.adapter=com.my.app.sdk.GroMoreSdkTest$DislikeNative");
        GMMediationAdSdk.initialize(activity, null);
        // The first load uses the application context, which is not an Activity.
        new NativeAdImpl(activity.getApplicationContext(), "102000006", 600, 0, recorder(NativeAdListener.class));
        idle();
        new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        idle();
        // Opens the last ad's dislike menu; the test then requires that no event was added beyond
        // the two load successes.
        DislikeNative.showDislike.run();
        assertEquals(List.of("onLoadSucc", "onLoadSucc"), events);
    }

    /** A full-video network that keeps the context of each load. */
    public static class ContextFull extends FakeAdapter.Full {
        /**
         * Static and thread-safe because the mediation creates the adapter instances; the test
         * clears it just before the shows.
         */
        static final List<Context> loads = new CopyOnWriteArrayList<>();

        @Override
        public void load(Context context, GMAdSlotFullVideo slot, GMCustomServiceConfig config) {
            loads.add(context);
            // Then fills exactly as FakeAdapter.Full does.
            super.load(context, slot, config);
        }
    }

    @Test
    public void interstitialCachesReloadOnTheActivityOnScreen() throws Exception {
        useConfig("102000003.adapter=com.my.app.sdk.GroMoreSdkTest$ContextFull", "102000004.adapter=com.my.app.sdk.GroMoreSdkTest$ContextFull");
        GMMediationAdSdk.initialize(activity, null);
        InterstitialFullAdCache.getInstance().start(activity);
        FullInterstitialFullAdCache.getInstance().start(activity);
        idle();
        // A second activity comes up and the first is finished; the assertion below requires the
        // reloads that follow each close to use next.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        // Drops the loads made on the first activity so that only the reloads are counted.
        ContextFull.loads.clear();
        for (InterstitialFullAd ad : List.of(InterstitialFullAdCache.getInstance().getInterstitialFullAd(),
                FullInterstitialFullAdCache.getInstance().getInterstitialFullAd())) {
            ad.show(next);
        }
        // each reloads after the close, 3 s later
        await(() -> ContextFull.loads.size() >= 2);
        assertEquals(List.of(next, next), ContextFull.loads);
    }

    @Test
    public void rewardCacheRetriesAFailedLoadOnTheMainThread() throws Exception {
        useConfig("# no adapters");
        GMMediationAdSdk.initialize(activity, null);
        RewardVideoAdCache.getInstance().start(activity);
        idle();
        // A snapshot of the failed ad's info, compared below to tell whether a new ad has taken
        // its place.
        String failed = RewardVideoAdCache.getInstance().getRewardVideoAd().getAdInfo();
        // the retry comes 3 s later, and not before the main thread runs it
        Thread.sleep(3500);
        // After 3.5 s of real time with no idling the info is unchanged, so the due retry is
        // waiting on the main looper and has not run on another thread.
        assertEquals(failed, RewardVideoAdCache.getInstance().getRewardVideoAd().getAdInfo());
        idle();
        // Idling runs the retry, which leaves a different ad in the cache.
        assertNotEquals(failed, RewardVideoAdCache.getInstance().getRewardVideoAd().getAdInfo());
    }
}
