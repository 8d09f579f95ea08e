package com.my.app.sdk.ad.customer_adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.AdaptersTestBase;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.NativeAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;

import org.junit.Test;

import java.time.Duration;

/**
 * The Kuaishou adapters, run by the GroMore stand-in from stubs/gromore_mediation_ks.properties,
 * through the app's GroMoreSdk and ad classes.
 */
public class KsAdaptersTest extends AdaptersTestBase {

    public KsAdaptersTest() {
        super("stubs/gromore_mediation_ks.properties", "ks.nofill");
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
