/*
 * Runs the Pangle adapters through the app's GroMoreSdk entry points with the Pangle mediation
 * config: one test per ad format plus a no-fill case. Each test loads, idles the main looper to
 * deliver callbacks, shows, idles again and compares the recorded callback names, and where it
 * applies checks the ecpm against the configured price. The no-fill property set in one test is
 * cleared by the base class afterwards.
 */
package com.my.app.sdk.ad.ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.AdaptersTestBase;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Pangle adapters, run by the GroMore stand-in from stubs/gromore_mediation_pangle.properties, through
 * the app's GroMoreSdk and its ad implementations.
 */
public class PangleAdaptersTest extends AdaptersTestBase {

    public PangleAdaptersTest() {
        // The second argument names the property that forces no fill.
        super("stubs/gromore_mediation_pangle.properties", "pangle.nofill");
    }

    @Test
    public void splashLoadsAndShowsThroughGroMoreSdk() {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000,
                recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        // The container becomes the activity's content before the show.
        activity.setContentView(container);
        ad.show(container);
        idle();
        // Advances the main looper's clock by 5 s so delayed tasks posted during the splash run;
        // the expected close arrives only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
    }

    @Test
    public void rewardPlaysItsRunWithRewardAndTheConfigPrice() {
        RewardVideoAd ad = GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        ad.show(activity);
        idle();
        // Unlike FakeAdapter, this adapter reports video completion between show and reward.
        assertEquals("[onLoadSucc, onShow, onVideoComplete, onReward, onClose]", events.toString());
        // 2345 is the price configured for this unit.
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
        // Only the load has reported so far; the interstitial is not shown until the next step.
        assertEquals("[onLoadSucc]", events.toString());
        assertEquals("900", interstitial.getEcpm());
        interstitial.show(activity);
        idle();
        // The interstitial appears as a dialog, and its close callback comes only once that dialog
        // is dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[onLoadSucc, onShow, onClose]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        // Forces the next load to get no fill, which must end in a single failure event and no
        // other.
        System.setProperty("pangle.nofill", "true");
        GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("[onLoadFail]", events.toString());
    }
}
