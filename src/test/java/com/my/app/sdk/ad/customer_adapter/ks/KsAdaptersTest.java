package com.my.app.sdk.ad.customer_adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.hjq.toast.ToastUtils;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.common.data.CommonData;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.NativeAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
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

/**
 * The Kuaishou adapters, run by the GroMore stand-in from stubs/gromore_mediation_ks.properties,
 * through the app's GroMoreSdk and ad classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KsAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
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
    public void splashLoadsShowsAndCloses() {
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
    public void rewardShowsRewardsAndClosesAtTheConfigPrice() {
        RewardVideoAd ad = GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("2500", ad.getEcpm());
        ad.show(activity);
        idle();
        assertEquals("[onLoadSucc, onCache, onShow, onVideoComplete, onReward, onClose]", events.toString());
        assertTrue(ad.isReward());
    }

    @Test
    public void fullVideoAndInterstitialShowAndCloseAtTheConfigPrice() {
        InterstitialFullAd full = GroMoreSdk.getInstance().fullVideo(activity, "102000004", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd interstitial = GroMoreSdk.getInstance().loadInterstitialFull(activity, "102000003", recorder(InterstitialFullAdListener.class));
        idle();
        assertEquals("1800 1200", full.getEcpm() + " " + interstitial.getEcpm());
        full.show(activity);
        idle();
        interstitial.show(activity);
        idle();
        assertEquals("[onLoadSucc, onLoadSucc, onShow, onClose, onShow, onClose]", events.toString());
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        NativeAdImpl ad = new NativeAdImpl(activity, "102000006", 600, 300, recorder(NativeAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad.getRenderView());
        idle();
        assertEquals("[onLoadSucc, onRenderSucc, onShow]", events.subList(0, 3).toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("ks.nofill", "true");
        GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        new NativeAdImpl(activity, "102000006", 600, 300, recorder(NativeAdListener.class));
        idle();
        assertEquals("[onLoadFail, onLoadFail]", events.toString());
    }
}
