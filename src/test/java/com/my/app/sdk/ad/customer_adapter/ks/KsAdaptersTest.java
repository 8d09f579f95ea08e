package com.my.app.sdk.ad.customer_adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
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
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.app.sdk.GroMoreSdk;
import com.my.common.data.CommonData;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Kuaishou adapters, run by the GroMore stand-in from stubs/gromore_mediation_ks.properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KsAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, "stubs/gromore_mediation_ks.properties");
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), "5000001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ks.nofill");
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    /** A listener that records the name of each call. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            events.add(m.getName());
            return null;
        }));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLoadsAndShowsThroughTheApp() {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 10000, recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
    }

    @Test
    public void rewardLoadsAndShows() {
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.setRewardAdListener(recorder(GMRewardedAdListener.class));
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), recorder(GMRewardedAdLoadCallback.class));
        idle();
        assertEquals("2500", ad.getBestEcpm().getPreEcpm());
        ad.showRewardAd(activity);
        idle();
        assertEquals("[onRewardVideoAdLoad, onRewardVideoCached, onRewardedAdShow, onVideoComplete, onRewardVerify, onRewardedAdClosed]", events.toString());
    }

    @Test
    public void fullVideoAndInterstitialLoadAndShow() {
        for (String unit : new String[]{"102000004", "102000003"}) {
            GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, unit);
            ad.setAdInterstitialFullListener(recorder(GMInterstitialFullAdListener.class));
            ad.loadAd(new GMAdSlotInterstitialFull.Builder().build(), recorder(GMInterstitialFullAdLoadCallback.class));
            idle();
            events.add(ad.getBestEcpm().getPreEcpm());
            ad.showAd(activity);
            idle();
        }
        assertEquals("[onInterstitialFullAdLoad, 1800, onInterstitialFullShow, onVideoComplete, onInterstitialFullClosed,"
                + " onInterstitialFullAdLoad, 1200, onInterstitialFullShow, onInterstitialFullClosed]", events.toString());
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        List<GMNativeAd> loaded = new ArrayList<>();
        new GMUnifiedNativeAd(activity, "102000006").loadAd(new GMAdSlotNative.Builder().setAdStyleType(1).build(), new GMNativeAdLoadCallback() {
            @Override public void onAdLoaded(List<GMNativeAd> ads) { loaded.addAll(ads); }
            @Override public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) { events.add("fail"); }
        });
        idle();
        GMNativeAd ad = loaded.get(0);
        assertEquals("800", ad.getBestEcpm().getPreEcpm());
        ad.setNativeAdListener(recorder(GMNativeExpressAdListener.class));
        ad.render();
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad.getExpressView());
        idle();
        assertEquals("[onRenderSuccess, onAdShow]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("ks.nofill", "true");
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), recorder(GMRewardedAdLoadCallback.class));
        idle();
        assertEquals("[onRewardVideoLoadFail]", events.toString());
    }
}
