/*
 * Runs the Kuaishou adapters through GroMoreSdk, the app's NativeAdImpl and GroMore's GMRewardAd,
 * checking callback order in events and the eCPM read back. Some tests rewrite the config text
 * before loading: one switches every unit to non-bidding, and another swaps the adapter class
 * prefix so the ads.kuaishou adapters are used. The ks.nofill system property, set before a load,
 * turns that load into a failure. One test clears it partway through so that later loads fill.
 */
package com.my.app.sdk.ad.customer_adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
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

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Kuaishou adapters, run by the GroMore stand-in from stubs/gromore_mediation_ks.properties (as
 * it is, or edited to name the ads.kuaishou adapters or no client bidding), through the app's
 * GroMoreSdk and ad classes or GroMore's own.
 */
public class KsAdaptersTest extends AdaptersTestBase {

    public KsAdaptersTest() {
        super("stubs/gromore_mediation_ks.properties", "ks.nofill");
    }

    @Test
    public void splashLoadsShowsAndCloses() {
        // The splash gets a 10000 ms timeout here, not the 3000 ms used elsewhere.
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 10000, recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        // Advancing the clock by 5 s lets the shown splash count down and close.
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
        // The Kuaishou reward reports onCache after onLoadSucc and before the show sequence.
        assertEquals("[onLoadSucc, onCache, onShow, onVideoComplete, onReward, onClose]", events.toString());
        assertTrue(ad.isReward());
    }

    @Test
    public void rewardShownAsSoonAsItsLoadSucceedsGivesTheSlotsVerifiedReward() throws IOException {
        // replace changes every "bidding_type=1" in the config, so no unit uses client bidding.
        useConfig(config -> config.replace("bidding_type=1", "bidding_type=0"));
        List<RewardItem> rewards = new ArrayList<>();
        GMRewardAd ad = new GMRewardAd(activity, "102000005");
        // A bare proxy that keeps only the RewardItem from each onRewardVerify and ignores every
        // other callback.
        ad.setRewardAdListener((GMRewardedAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GMRewardedAdListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRewardVerify")) {
                        rewards.add((RewardItem) args[0]);
                    }
                    return null;
                }));
        // Reward name "coin" and amount 2 are set on the slot. They come back as amount 2.0 and
        // name "coin".
        ad.loadAd(new GMAdSlotRewardVideo.Builder().setRewardName("coin").setRewardAmount(2).build(), recorder(GMRewardedAdLoadCallback.class));
        // Running one task at a time lets show be called on the first moment isReady turns true,
        // before the rest of the queue has run.
        while (!ad.isReady()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ad.showRewardAd(activity);
        idle();
        assertEquals("true 2.0 coin", rewards.get(0).rewardVerify() + " " + rewards.get(0).getAmount() + " " + rewards.get(0).getRewardName());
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
        // Both ads load before either is shown, and only the full video reports onCache. The shows
        // then follow the call order, full first.
        assertEquals("[onLoadSucc, onCache, onLoadSucc, onShow, onClose, onShow, onClose]", events.toString());
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        NativeAdImpl ad = new NativeAdImpl(activity, "102000006", 600, 300, recorder(NativeAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad.getRenderView());
        idle();
        // Only the first three events are compared, because more may follow once the ad has been
        // shown.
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

    @Test
    public void ownAdaptersReportNoFillShowsAndCloses() throws IOException {
        // Swaps the config's adapter classes for the ads.kuaishou ones, keeping each class name's
        // suffix.
        useConfig(config -> config.replace("customer_adapter.ks.KSGMCustom", "ads.kuaishou.MyGMCustom"));
        System.setProperty("ks.nofill", "true");
        GroMoreSdk.getInstance().loadReward(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        // Cleared only after the first load has been idled, so that one fails and the three loads
        // below fill.
        System.clearProperty("ks.nofill");
        RewardVideoAd reward = GroMoreSdk.getInstance().loadReward(activity, "102000015", recorder(RewardVideoAdListener.class));
        InterstitialFullAd full = GroMoreSdk.getInstance().fullVideo(activity, "102000004", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd interstitial = GroMoreSdk.getInstance().loadInterstitialFull(activity, "102000003", recorder(InterstitialFullAdListener.class));
        idle();
        reward.show(activity);
        idle();
        full.show(activity);
        idle();
        interstitial.show(activity);
        idle();
        // The first onLoadFail is unit 102000005. The three loads then give reward (succ, cache),
        // full (succ, cache) and interstitial (succ), followed by each show and close in call
        // order.
        assertEquals("[onLoadFail, onLoadSucc, onCache, onLoadSucc, onCache, onLoadSucc, onShow, onVideoComplete, onReward, onClose, "
                + "onShow, onClose, onShow, onClose]", events.toString());
    }
}
