package com.my.app.sdk.ad.customer_adapter.bd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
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
import com.my.sdk.ad.listener.SplashAdListenerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Baidu adapters, run by the GroMore stand-in from stubs/gromore_mediation_baidu.properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, "stubs/gromore_mediation_baidu.properties");
        GroMoreSdk.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.nofill");
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLoadsAndShowsThroughGroMoreSdk() {
        SplashAd ad = GroMoreSdk.getInstance().loadSplash(activity, "102000001", 1080, 1920, 3000,
                new SplashAdListenerAdapter() {
                    @Override public void onLoadSucc() { events.add("loaded"); }
                    @Override public void onLoadFail() { events.add("fail"); }
                    @Override public void onShow() { events.add("show"); }
                    @Override public void onCLose() { events.add("close"); }
                });
        idle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.show(container);
        idle();
        assertEquals("[loaded, show, close]", events.toString());
        assertEquals(1, container.getChildCount());
    }

    private GMRewardAd loadReward(String adUnitId) {
        GMRewardAd ad = new GMRewardAd(activity, adUnitId);
        ad.setRewardAdListener(new GMRewardedAdListener() {
            @Override public void onRewardClick() { }
            @Override public void onRewardVerify(RewardItem rewardItem) { events.add("reward " + rewardItem.rewardVerify()); }
            @Override public void onRewardedAdClosed() { events.add("close"); }
            @Override public void onRewardedAdShow() { events.add("show"); }
            @Override public void onRewardedAdShowFail(AdError adError) { events.add("show_fail"); }
            @Override public void onVideoComplete() { events.add("complete"); }
            @Override public void onVideoError() { }
            @Override public void onSkippedVideo() { }
        });
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), new GMRewardedAdLoadCallback() {
            @Override public void onRewardVideoLoadFail(AdError adError) { events.add("fail"); }
            @Override public void onRewardVideoAdLoad() { events.add("loaded " + ad.getBestEcpm().getPreEcpm()); }
            @Override public void onRewardVideoCached() { }
        });
        idle();
        return ad;
    }

    private GMInterstitialFullAd loadInterstitialFull(String adUnitId) {
        GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, adUnitId);
        ad.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override public void onInterstitialFullShow() { events.add("show"); }
            @Override public void onInterstitialFullShowFail(AdError adError) { events.add("show_fail"); }
            @Override public void onInterstitialFullClick() { }
            @Override public void onInterstitialFullClosed() { events.add("close"); }
            @Override public void onVideoComplete() { }
            @Override public void onVideoError() { }
            @Override public void onSkippedVideo() { }
            @Override public void onAdOpened() { }
            @Override public void onAdLeftApplication() { }
            @Override public void onRewardVerify(RewardItem rewardItem) { }
        });
        ad.loadAd(new GMAdSlotInterstitialFull.Builder().build(), new GMInterstitialFullAdLoadCallback() {
            @Override public void onInterstitialFullLoadFail(AdError adError) { events.add("fail"); }
            @Override public void onInterstitialFullAdLoad() { events.add("loaded " + ad.getBestEcpm().getPreEcpm()); }
            @Override public void onInterstitialFullCached() { }
        });
        idle();
        return ad;
    }

    @Test
    public void videosAndInterstitialLoadWithTheConfigPriceAndShow() {
        GMRewardAd reward = loadReward("102000005");
        reward.showRewardAd(activity);
        idle();
        assertEquals("[loaded 2500, show, complete, reward true, close]", events.toString());
        events.clear();
        for (String unit : new String[]{"102000004", "102000003"}) {
            loadInterstitialFull(unit).showAd(activity);
            idle();
        }
        assertEquals("[loaded 1800, show, close, loaded 1200, show, close]", events.toString());
    }

    private void loadNative() {
        new GMUnifiedNativeAd(activity, "102000006").loadAd(new GMAdSlotNative.Builder().setAdStyleType(1).build(),
                new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {
                        GMNativeAd ad = ads.get(0);
                        events.add("loaded " + ad.getBestEcpm().getPreEcpm());
                        ad.setNativeAdListener(new GMNativeExpressAdListener() {
                            @Override public void onAdClick() { }
                            @Override public void onAdShow() { events.add("show"); }
                            @Override public void onRenderFail(View view, String msg, int code) { }
                            @Override
                            public void onRenderSuccess(float width, float height) {
                                events.add("rendered");
                                activity.setContentView(ad.getExpressView());
                            }
                        });
                        ad.render();
                    }

                    @Override
                    public void onAdLoadedFail(AdError adError) {
                        events.add("fail");
                    }
                });
        idle();
    }

    @Test
    public void nativeLoadsRendersAndShows() {
        loadNative();
        assertEquals("[loaded 800, rendered, show]", events.toString());
    }

    @Test
    public void noFillReachesTheLoadFailure() {
        System.setProperty("baidu.nofill", "true");
        loadInterstitialFull("102000003");
        loadNative();
        loadReward("102000005");
        assertEquals("[fail, fail, fail]", events.toString());
    }
}
