/*
 * Runs the Baidu adapters end to end through GroMoreSdk and the app's ad classes, and asserts on
 * the callback names collected in the shared events list and on the eCPM each ad reports. Each
 * test follows the same order: create the ads, idle so the load callbacks arrive, then show and
 * idle again so the show and close callbacks follow. The inherited recorder() supplies the
 * listeners that fill events. useConfig edits the properties text before any load, so a test can
 * add units or prices. The base class is given the system property that switches these adapters to
 * no-fill.
 */
package com.my.app.sdk.ad.customer_adapter.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.FullInterstitialFullAdImpl;
import com.my.app.sdk.ad.InterstitialFullAdImpl;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.RewardVideoAdImpl;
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

/**
 * The Baidu adapters, named for the app's ad units by stubs/gromore_mediation_baidu.properties and
 * run by the GroMore stand-in, through the app's ad classes.
 */
public class BaiduAdaptersTest extends AdaptersTestBase {

    public BaiduAdaptersTest() {
        // Passes the mediation config the GroMore side reads and the property name that turns
        // every Baidu load into a no-fill.
        super("stubs/gromore_mediation_baidu.properties", "baidu.nofill");
    }

    @Test
    public void splashLoadsAndShowsThroughGroMoreSdk() {
        assertEquals(1, loadAndShowSplash("102000001").getChildCount());
        // "onCLose" is the listener's own method name. The container holds exactly one child after
        // show, which is the splash view.
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
    }

    /**
     * Loads a splash at 1080x1920 with a 3000 ms timeout and idles, so the load has finished
     * before show is called. It then shows the splash in a fresh content container and idles again
     * so the show and close callbacks run. The container is returned so callers can count its
     * children.
     */
    private FrameLayout loadAndShowSplash(String unit) {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, unit, 1080, 1920, 3000, recorder(SplashAdListener.class));
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        return container;
    }

    @Test
    public void videosAndInterstitialLoadWithTheConfigPriceAndShow() {
        RewardVideoAd reward = new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        // 2500 is the price the config gives unit 102000005, read back once the load has been
        // idled.
        assertEquals("2500", reward.getEcpm());
        reward.show(activity);
        idle();
        assertTrue(reward.isReward());
        assertEquals("[onLoadSucc, onShow, onVideoComplete, onReward, onClose]", events.toString());
        InterstitialFullAd full = new FullInterstitialFullAdImpl(activity, "102000004", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd interstitial = new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        idle();
        // The full-screen unit 102000004 reports 1800 and the interstitial unit 102000003 reports
        // 1200, again taken from the config prices.
        assertEquals("1800 1200", full.getEcpm() + " " + interstitial.getEcpm());
        // The reward callbacks are cleared so the assertion below sees only the two shows, in call
        // order: full first, then interstitial.
        events.clear();
        full.show(activity);
        interstitial.show(activity);
        idle();
        assertEquals("[onShow, onClose, onShow, onClose]", events.toString());
    }

    @Test
    public void baiduPackageAdaptersLoadReportAndShow() throws IOException {
        // units of the com.my.app.sdk.ad.ads.baidu adapters; the splash slot has no eCPM level
        String units = "";
        // Index i picks both the adapter and the unit "20200000"+i. For example, i=2 gives unit
        // 202000002 with the FullVideo adapter and slot 400000002.
        String[] adapters = {"Splash", "Interstitial", "FullVideo", "Reward"};
        for (int i = 0; i < adapters.length; i++) {
            String unit = "20200000" + i;
            // The price line is i*100 followed by ".5", so i=1 gives "100.5" and i=3 gives
            // "300.5". It is left out at i=0, so the splash unit gets no price.
            units += unit + ".adapter=com.my.app.sdk.ad.ads.baidu.MyGMCustom" + adapters[i] + "Adapter\n"
                    + unit + ".configuration=com.my.app.sdk.ad.ads.baidu.MyGMCustomAdapterConfiguration\n"
                    + unit + ".app_id=b0a1c2d3\n" + unit + ".bidding_type=1\n" + unit + ".slot_id=40000000" + i + "\n"
                    + (i > 0 ? unit + ".price=" + (i * 100) + ".5\n" : "");
        }
        // The loop reassigns units, so a final copy is needed for the lambda to capture it.
        final String added = units;
        useConfig(config -> config + added);
        loadAndShowSplash("202000000");
        assertEquals("[onLoadSucc, onShow, onCLose]", events.toString());
        events.clear();
        InterstitialFullAd interstitial = new InterstitialFullAdImpl(activity, "202000001", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd full = new FullInterstitialFullAdImpl(activity, "202000002", recorder(InterstitialFullAdListener.class));
        RewardVideoAd reward = new RewardVideoAdImpl(activity, "202000003", recorder(RewardVideoAdListener.class));
        idle();
        // The expected values follow the loop's prices: 100.5, 200.5 and 300.5 for units 202000001
        // to 202000003.
        assertEquals("100.5 200.5 300.5", interstitial.getEcpm() + " " + full.getEcpm() + " " + reward.getEcpm());
        reward.show(activity);
        idle();
        assertTrue(reward.isReward());
    }

    @Test
    public void decimalEcpmLevelsLoad() throws IOException {
        // Appends decimal prices for four existing units. The splash is only checked with isReady,
        // while the other three must report the decimal price unchanged.
        useConfig(config -> config + "102000001.price=12.5\n102000003.price=8.5\n102000004.price=9.5\n102000005.price=10.5\n");
        SplashAd splash = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000, recorder(SplashAdListener.class));
        InterstitialFullAd interstitial = new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        InterstitialFullAd full = new FullInterstitialFullAdImpl(activity, "102000004", recorder(InterstitialFullAdListener.class));
        RewardVideoAd reward = new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertTrue(splash.isReady());
        assertEquals("8.5 9.5 10.5", interstitial.getEcpm() + " " + full.getEcpm() + " " + reward.getEcpm());
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        NativeAdImpl ad = new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        idle();
        // A native ad both loads and renders before anything is shown.
        assertEquals("[onLoadSucc, onRenderSucc]", events.toString());
        activity.setContentView(ad.getRenderView());
        idle();
        // shown, it loads and renders the next ad
        assertEquals("[onLoadSucc, onRenderSucc, onShow, onLoadSucc, onRenderSucc]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        // The property must be set before the ads are built, since their loads start at
        // construction. Three ads then give three onLoadFail and nothing else.
        System.setProperty("baidu.nofill", "true");
        new InterstitialFullAdImpl(activity, "102000003", recorder(InterstitialFullAdListener.class));
        new NativeAdImpl(activity, "102000006", 600, 0, recorder(NativeAdListener.class));
        new RewardVideoAdImpl(activity, "102000005", recorder(RewardVideoAdListener.class));
        idle();
        assertEquals("[onLoadFail, onLoadFail, onLoadFail]", events.toString());
    }
}
