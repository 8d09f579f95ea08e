package com.my.app.sdk.ad.ads.pangle;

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
import com.my.common.data.CommonData;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Pangle adapters, run by the GroMore stand-in from stubs/gromore_pangle.properties, through
 * the app's GroMoreSdk and its ad implementations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PangleAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, "stubs/gromore_pangle.properties");
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), "5000001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("pangle.nofill");
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    /** A listener or callback that records the name of each call. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLoadsAndShowsThroughGroMoreSdk() {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000,
                recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
    }

    @Test
    public void rewardPlaysItsRunWithRewardAndTheConfigPrice() {
        RewardVideoAd ad = GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        ad.show(activity);
        idle();
        assertEquals("[onLoadSucc, onShow, onVideoComplete, onReward, onClose]", events.toString());
        assertEquals("2345", ad.getEcpm());
        assertTrue(ad.isReward());
    }

    @Test
    public void fullScreenVideoAndInterstitialLoadAndShow() {
        InterstitialFullAd video = GroMoreSdk.getInstance().fullVideo(activity, "102000004", recorder(InterstitialFullAdListener.class));
        idle();
        video.show(activity);
        idle();
        assertEquals("[onLoadSucc, onShow, onClose]", events.toString());
        assertEquals("1200", video.getEcpm());

        events.clear();
        InterstitialFullAd interstitial = GroMoreSdk.getInstance().loadInterstitialFull(activity, "102000003",
                recorder(InterstitialFullAdListener.class));
        idle();
        assertEquals("[onLoadSucc]", events.toString());
        assertEquals("900", interstitial.getEcpm());
        interstitial.show(activity);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[onLoadSucc, onShow, onClose]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("pangle.nofill", "true");
        GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("[onLoadFail]", events.toString());
    }
}
