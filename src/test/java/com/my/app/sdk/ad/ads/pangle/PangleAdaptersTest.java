package com.my.app.sdk.ad.ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Pangle adapters, run by the GroMore stand-in from stubs/gromore_pangle.properties, through
 * the app's GroMoreSdk (splash) and the GroMore calls that RewardVideoAdImpl and the
 * *InterstitialFullAdImpl classes make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PangleAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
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
        GroMoreSdk.getInstance().init(activity);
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
    public void rewardPlaysItsRunWithReward() {
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.setRewardAdListener(recorder(GMRewardedAdListener.class));
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), recorder(GMRewardedAdLoadCallback.class));
        idle();
        ad.showRewardAd(activity);
        idle();
        assertEquals("[onRewardVideoAdLoad, onRewardedAdShow, onVideoComplete, onRewardVerify, onRewardedAdClosed]",
                events.toString());
        assertEquals("2345", ad.getShowEcpm().getPreEcpm());
    }

    @Test
    public void fullScreenVideoAndInterstitialServeInterstitialFullUnits() {
        GMInterstitialFullAd video = new GMInterstitialFullAd(activity, "102000004");
        video.setAdInterstitialFullListener(recorder(GMInterstitialFullAdListener.class));
        video.loadAd(new GMAdSlotInterstitialFull.Builder().build(), recorder(GMInterstitialFullAdLoadCallback.class));
        idle();
        video.showAd(activity);
        idle();
        assertEquals("[onInterstitialFullAdLoad, onInterstitialFullShow, onVideoComplete, onInterstitialFullClosed]",
                events.toString());
        assertEquals("1200", video.getShowEcpm().getPreEcpm());

        events.clear();
        GMInterstitialFullAd interstitial = new GMInterstitialFullAd(activity, "102000003");
        interstitial.loadAd(new GMAdSlotInterstitialFull.Builder().build(), recorder(GMInterstitialFullAdLoadCallback.class));
        idle();
        assertEquals("[onInterstitialFullAdLoad]", events.toString());
        assertEquals("900", interstitial.getBestEcpm().getPreEcpm());
        interstitial.showAd(activity);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("pangle.nofill", "true");
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), recorder(GMRewardedAdLoadCallback.class));
        idle();
        assertEquals("[onRewardVideoLoadFail]", events.toString());
    }
}
