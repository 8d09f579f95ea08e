package com.my.app.sdk.ad.customer_adapter.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.FullInterstitialFullAdImpl;
import com.my.app.sdk.ad.InterstitialFullAdImpl;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.RewardVideoAdImpl;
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The Baidu adapters, named for the app's ad units by stubs/gromore_mediation_baidu.properties and
 * run by the GroMore stand-in, through the app's ad classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonData.getInstance().setContext(activity.getApplication());
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, "stubs/gromore_mediation_baidu.properties");
        GMMediationAdSdk.initialize(activity, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.nofill");
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    /** A listener that records the names of the callbacks it gets. */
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
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000, recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void videosAndInterstitialLoadWithTheConfigPriceAndShow() {
        RewardVideoAd reward = new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("2500", reward.getEcpm());
        reward.show(activity);
        idle();
        assertTrue(reward.isReward());
        assertEquals("[onLoadSucc, onShow, onVideoComplete, onReward, onClose]", events.toString());
        InterstitialFullAd full = new FullInterstitialFullAdImpl(activity, "102000004", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd interstitial = new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        idle();
        assertEquals("1800 1200", full.getEcpm() + " " + interstitial.getEcpm());
        events.clear();
        full.show(activity);
        interstitial.show(activity);
        idle();
        assertEquals("[onShow, onClose, onShow, onClose]", events.toString());
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        NativeAdImpl ad = new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        idle();
        assertEquals("[onLoadSucc, onRenderSucc]", events.toString());
        activity.setContentView(ad.getRenderView());
        idle();
        // shown, it loads and renders the next ad
        assertEquals("[onLoadSucc, onRenderSucc, onShow, onLoadSucc, onRenderSucc]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("baidu.nofill", "true");
        new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("[onLoadFail, onLoadFail, onLoadFail]", events.toString());
    }
}
