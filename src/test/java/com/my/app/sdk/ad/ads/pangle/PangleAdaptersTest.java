package com.my.app.sdk.ad.ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.common.data.CommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Pangle adapters, run by the GroMore stand-in from stubs/gromore_pangle.properties. */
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

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GMSplashAd loadSplash() {
        GMSplashAd ad = new GMSplashAd(activity, "102000001");
        ad.setAdSplashListener(new GMSplashAdListener() {
            @Override public void onAdClicked() { events.add("click"); }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdShowFail(AdError adError) { events.add("show_fail"); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void onAdDismiss() { events.add("close"); }
        });
        ad.loadAd(new GMAdSlotSplash.Builder().setTimeOut(3000).build(), null, new GMSplashAdLoadCallback() {
            @Override public void onSplashAdLoadFail(AdError adError) { events.add("fail " + adError.code); }
            @Override public void onSplashAdLoadSuccess() { events.add("loaded"); }
            @Override public void onAdLoadTimeout() { events.add("timeout"); }
        });
        idle();
        return ad;
    }

    @Test
    public void splashLoadsShowsAndEndsWithTheConfigPrice() {
        GMSplashAd ad = loadSplash();
        assertEquals("[loaded]", events.toString());
        assertEquals("1500", ad.getBestEcpm().getPreEcpm());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[loaded, show, close]", events.toString());
        assertEquals("pangle", ad.getShowEcpm().getAdNetworkPlatformName());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("pangle.nofill", "true");
        GMSplashAd ad = loadSplash();
        assertEquals("[fail 20001]", events.toString());
        assertNull(ad.getBestEcpm());
    }
}
