/*
 * Robolectric tests that drive the game bridge's static entry points and wait for the JavaScript
 * callbacks, toasts, dialogs and backend calls they cause. setUp starts a local HTTP backend,
 * points the app's base and WeChat API URLs at it through system properties, registers a device to
 * get a user id and builds the game activity; tearDown stops the server and clears those
 * properties plus the mediation config. WeChat replies go through answer, which also starts
 * WXEntryActivity the way Android would. Background work is awaited with await, which idles the
 * main looper between polls.
 */
package com.my.app.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.app.sdk.ad.cache.FullInterstitialFullAdCache;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.app.ui.dialog.BannedDialog;
import com.my.app.ui.dialog.ShowVideoAdReviewDialog;
import com.my.app.ui.dialog.SignOutDialog;
import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.my.sdk.favorable.comment.FCSdk;
import com.my.sdk.wechat.WXEntryActivity;
import com.my.start.AppRun;
import com.my.start.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The bridge as the game calls it: the game activity up, a registered user, the backend stand-in
 * (also WeChat's servers) on 127.0.0.1, and WeChat's answers sent as the WeChat app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CC2AdapterTest {

    /**
     * The HTTP backend serves the app routes and the WeChat sns routes, and it records each call
     * so tests can count and inspect them.
     */
    private final BackendServer backend = new BackendServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonData data = CommonData.getInstance();
    /**
     * Scripts the bridge sent to the JS engine, in order; tests match exact callback strings
     * against this list.
     */
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts();
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the URL the server listens on; both properties are set before
        // registration and the activity build below, since those talk to the backend.
        System.setProperty("app_config.base_url", backend.start(0));
        System.setProperty("app_config.wechat_api_url", backend.url() + "sns/");
        // The phoneId from registration becomes the user id, and backend.device lookups later in
        // the tests are keyed on it.
        data.setUserId(new JSONObject(Api.getInstance().registered().getData()).getString("phoneId"));
        // setup() takes the activity through create, start and resume, so AppActivity has
        // registered itself with CommonData before any test runs.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared last, so scripts sent while the activity started don't count toward any test's
        // expectations.
        scripts.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("app_config.base_url");
        System.clearProperty("app_config.wechat_api_url");
        // Cleared so a mediation config chosen by one ad test doesn't carry into the next.
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    @Test
    public void queriesReturnCommonDataValues() throws Exception {
        data.setWeChatOpenId("o1");
        data.setNickname("张三");
        data.setHeadimgurl("http://127.0.0.1/h.png");
        data.setUmengConfig("{\"a\":1}");
        data.setReView(true);
        data.setAliyunDeviceToken("push-1");
        // wxCode carries the open id, not a WeChat auth code.
        JSONObject wx = new JSONObject(CC2Adapter.getwxloginData());
        assertEquals("o1 张三 http://127.0.0.1/h.png", wx.get("wxCode") + " " + wx.get("wxName") + " " + wx.get("wxLogo"));
        JSONObject common = new JSONObject(CC2Adapter.getCommonParm());
        assertEquals(data.getUserId(), common.getString("phoneId"));
        assertEquals(data.getUdid(), common.getString("uuid"));
        assertEquals(data.getUserAgreement(), CC2Adapter.getUserAgreement());
        assertEquals(data.getPrivacyPolicy(), CC2Adapter.getPrivacyPolicy());
        assertEquals("{\"a\":1}", CC2Adapter.getUmengConfig());
        assertEquals("true", CC2Adapter.isReview());
        // enabledReViewVideo still reports false while review mode is on, so it isn't driven by
        // setReView.
        assertEquals("false", CC2Adapter.enabledReViewVideo());
        assertEquals("push-1", CC2Adapter.getDeveiceToken());
    }

    @Test
    public void loginWithoutWeChatToastsAndCallsBack() {
        CC2Adapter.wxLoginAction();
        await(() -> scripts.contains("wxloginCallBack()") && "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void plainLoginStoresProfileAndBannedAccountGetsBanDialog() throws Exception {
        login("张三");
        assertEquals("张三", data.getNickname());
        // The backend now holds the open id against this device, showing the bind request reached
        // it.
        assertEquals(data.getWeChatOpenId(), backend.device(data.getUserId()).getString("openid"));
        assertTrue(FCSdk.isBindWeChat);

        // The second login uses a banned account, which must raise the ban dialog and must not
        // overwrite the first profile.
        backend.banWeChat("李四");
        CC2Adapter.wxLoginAction();
        answer(BaseResp.ErrCode.ERR_OK, backend.weChatCode("李四"));
        Dialog dialog = awaitDialog(BannedDialog.class);
        assertEquals("账号已封禁", ((TextView) dialog.findViewById(R.id._TextViewMessage)).getText().toString());
        dialog.findViewById(R.id._TextViewConfirm).performClick();
        // Confirming the ban dialog finishes the game activity.
        assertTrue(game.isFinishing());
        // The profile from the first login survives the banned attempt.
        assertEquals("张三", data.getNickname());
    }

    @Test
    public void gatewayLoginStoresProfileAndBannedAccountGetsBanDialog() throws Exception {
        // The same flow as the plain login, sent through the gateway login route instead.
        data.setGateway(true);
        login("王五");
        assertEquals("王五", data.getNickname());
        assertEquals(data.getWeChatOpenId(), backend.device(data.getUserId()).getString("openid"));

        backend.banWeChat("李四");
        CC2Adapter.wxLoginAction();
        answer(BaseResp.ErrCode.ERR_OK, backend.weChatCode("李四"));
        awaitDialog(BannedDialog.class);
    }

    @Test
    public void malformedLoginReplyToastsAndCallsBack() throws Exception {
        WeChatApp.install(app);
        // Both login routes answer with code 0 and no profile data, so each path must end in the
        // login-failure toast rather than storing anything.
        backend.route("/api/wechat/login", call -> "{\"code\":0}");
        backend.route("/gateway/wechat/login", call -> "{\"code\":0}");
        // Runs the plain route first, then the gateway route, with the same WeChat answer each
        // time.
        for (boolean gateway : new boolean[]{false, true}) {
            data.setGateway(gateway);
            CC2Adapter.wxLoginAction();
            answer(BaseResp.ErrCode.ERR_OK, backend.weChatCode("张三"));
            await(() -> scripts.contains("wxloginCallBack()") && "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so the gateway round waits for its own callback instead of matching the
            // first round's.
            scripts.clear();
        }
    }

    @Test
    public void cancelledLoginCallsBack() {
        WeChatApp.install(app);
        CC2Adapter.wxLoginAction();
        // A cancelled authorisation carries no code.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        await(() -> scripts.contains("wxloginCallBack()"));
        // After a cancel the open id stays as the empty string rather than null.
        assertEquals("", data.getWeChatOpenId());
    }

    @Test
    public void levelsAreStoredAndUpdateLevelCallsBackWithBackendData() {
        // Both arguments arrive as strings and are stored parsed, as an int level and a double
        // amount.
        CC2Adapter.currentPassCount("7", "2.5");
        assertEquals(7, data.getLevel());
        assertEquals(2.5d, data.getAmount(), 0);
        CC2Adapter.updateLevel("3");
        // The callback wraps the backend's JSON in single quotes; a level of 3 comes back with
        // maxLevel 3.
        await(() -> scripts.contains("callBackUpdateLevel('{\"level\":3,\"maxLevel\":3}')"));
    }

    @Test
    public void withdrawalsCallBack() throws Exception {
        login("张三");
        CC2Adapter.txAction("tok1", "31", "0.3", "ab");
        // The callback arguments are the token, the amount and an error text; success leaves the
        // error empty.
        await(() -> scripts.contains("txCallBack('tok1' , '0.3' , '')"));
        CC2Adapter.txAction("tok1", "31", "0.3", "ab");
        // Withdrawing again with the same token is refused as a duplicate, with an empty amount.
        await(() -> scripts.contains("txCallBack('tok1' , '' , '重复提现')"));
        CC2Adapter.txActionV2();
        await(() -> scripts.stream().anyMatch(s -> s.startsWith("txCallBack('{\"code\":0")));
        // Three transfer requests reach the backend across both routes, so the duplicate is sent
        // and rejected by the server, not held back in the app.
        assertEquals(3, backend.calls("/gateway/transfer").size() + backend.calls("/api/transfer").size());
    }

    @Test
    public void agreementPageShowsTitleAndUrlAndBackCloses() {
        CC2Adapter.showUserAgreement();
        // Idling the main looper runs the queued work, so the start intent has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric doesn't launch started activities, so the page is built from the recorded
        // intent.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id._TextViewTitle)).getText().toString());
        assertEquals(data.getUserAgreement(), ((WebView) page.findViewById(R.id._WebView)).getUrl());
        page.findViewById(R.id._LinearLayoutBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void signOutClearsProfileAndCallsBack() {
        data.setWeChatOpenId("o1");
        data.setNickname("张三");
        CC2Adapter.logOutWx();
        awaitDialog(SignOutDialog.class).findViewById(R.id._TextViewConfirm).performClick();
        await(() -> scripts.contains("logOutWxCallback()"));
        // Concatenating the two values checks in one assert that both are now empty.
        assertEquals("", data.getWeChatOpenId() + data.getNickname());
    }

    @Test
    public void accountAndDeviceActions() {
        // highRisk marks the user state as 1 and shows the same ban dialog as a banned login.
        CC2Adapter.highRisk();
        assertEquals(1, data.getUserState());
        awaitDialog(BannedDialog.class);

        CC2Adapter.copyUserId();
        // The clipboard write happens on the main thread, so the looper is idled before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(data.getUserId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CC2Adapter.transferNotification("0.3");
        // The last broadcast sent is the one from transferNotification; it carries the amount and
        // the sender's package name.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.my.app.wx 0.3 com.my.sdk", broadcast.getAction() + " "
                + broadcast.getStringExtra("amount") + " " + broadcast.getStringExtra("package_name"));

        CC2Adapter.playMergeAudio("3");
        // For merge level 3 the click plays at rate 1.3, and the vibration pattern is no delay
        // followed by 70 ms on.
        assertEquals(1.3f, shadowOf(AppRun.clickPool()).getResourcePlaybacks(R.raw.click).get(0).rate, 1e-4);
        assertArrayEquals(new long[]{0, 70}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void videoAdsShowAndCallBackWithTheConfigPrice() {
        // With this mediation config, video type 1 pays 18.0 and type 2 pays 25.0.
        startAds("stubs/gromore_mediation_ks.properties");
        CC2Adapter.showVedioAd("1");
        await(() -> scripts.contains("vedioAdCallBack(1,18.0)"));
        CC2Adapter.showVedioAd("2");
        await(() -> scripts.contains("vedioAdCallBack(1,25.0)"));
        CC2Adapter.showIsDelayRewardVedioAd("1");
        // The delayed-reward variant adds a middle argument and ends with true.
        await(() -> scripts.stream().anyMatch(s -> s.startsWith("vedioAdCallBack(1,25.0,") && s.endsWith(",true)")));
    }

    @Test
    public void rewardWithoutFillFallsBackToTheFullScreenVideo() throws Exception {
        File config = File.createTempFile("mediation", ".properties");
        // Copies the config without any line starting with either of the two prefixes, so the
        // reward video gets no fill.
        Files.write(config.toPath(), Files.readAllLines(Paths.get("stubs/gromore_mediation_ks.properties")).stream()
                .filter(line -> !line.startsWith("102000005.") && !line.startsWith("102000015."))
                .collect(Collectors.toList()));
        startAds(config.getPath());
        CC2Adapter.showVedioAd("2");
        // Falling back, type 2 now pays the full-screen video's 18.0 instead of the reward's 25.0.
        await(() -> scripts.contains("vedioAdCallBack(1,18.0)"));
    }

    @Test
    public void interstitialShowsFromTheCacheWhichLoadsTheNextAfterClose() {
        startAds("stubs/gromore_mediation_ks.properties");
        CC2Adapter.showInterstitialAd();
        // Shows are counted from ad_show track events whose adType is insert.
        await(() -> interstitialShows() == 1);
        // After the first ad closes, the cache has loaded the next one, which the second show then
        // takes.
        await(() -> InterstitialFullAdCache.getInstance().isCache() && InterstitialFullAdCache.getInstance().getInterstitialFullAd().isReady());
        CC2Adapter.showInterstitialAd();
        await(() -> interstitialShows() == 2);
    }

    @Test
    public void switchedOffAndReviewVideoCallsBackWithTheFailureValues() {
        data.setEnabledAd(false);
        CC2Adapter.showVedioAd("2");
        CC2Adapter.showIsDelayRewardVedioAd("1");
        // With ads switched off, both calls answer at once with zeros; the delayed variant has
        // three arguments.
        await(() -> scripts.equals(List.of("vedioAdCallBack(0,0)", "vedioAdCallBack(0,0,0)")));

        data.setEnabledAd(true);
        // In control mode a review dialog appears instead of the ad, and confirming it gives the
        // failure callback.
        data.setControl(true);
        CC2Adapter.showVedioAd("2");
        awaitDialog(ShowVideoAdReviewDialog.class).findViewById(R.id._TextViewConfirm).performClick();
        await(() -> scripts.size() == 3 && scripts.get(2).equals("vedioAdCallBack(0,0)"));
        // Reset because CommonData is shared, so later tests don't start in control mode.
        data.setControl(false);
    }

    /** GroMore started as the game does, from this mediation config, once the full-screen cache is ready. */
    private void startAds(String config) {
        // Set before init, so GroMore starts from this config file.
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, config);
        GroMoreSdk.getInstance().init(game);
        await(() -> FullInterstitialFullAdCache.getInstance().isCache()
                && FullInterstitialFullAdCache.getInstance().getInterstitialFullAd().isReady());
    }

    private long interstitialShows() {
        // Counts over every recorded call, so the total keeps growing within one test.
        return backend.calls("/api/ad/track").stream().map(BackendServer.Call::json)
                .filter(json -> "ad_show".equals(json.optString("event")) && "insert".equals(json.optString("adType"))).count();
    }

    /** WeChat present, the login asked for, WeChat's answer: this account agrees. */
    private void login(String nickname) throws Exception {
        // install makes WeChat appear installed, so login reaches sendReq instead of failing at
        // once.
        WeChatApp.install(app);
        CC2Adapter.wxLoginAction();
        answer(BaseResp.ErrCode.ERR_OK, backend.weChatCode(nickname));
        await(() -> scripts.contains("wxloginCallBack()"));
        // Cleared so the caller's later awaits match only scripts produced after the login.
        scripts.clear();
    }

    /** WeChat sends its answer; the app's WXEntryActivity gets it as Android starts it. */
    private void answer(int errCode, String code) {
        // WeChat's reply arrives as a started activity; the loop drains every recorded start and
        // builds only those in this app's package, i.e. WXEntryActivity.
        WeChatApp.answer(app, errCode, code);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Starts aimed at other packages, such as WeChat itself, are dropped.
            if (intent.getComponent().getPackageName().equals(app.getPackageName())) {
                Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
            }
        }
    }

    private Dialog awaitDialog(Class<? extends Dialog> type) {
        // isShowing is checked as well, since the latest dialog of the same type could be one
        // already dismissed.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper while the app's threads work, until the condition holds (5 s at most). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails once 5000 ms have passed, checked before each idle.
            assertFalse("timed out", System.currentTimeMillis() > end);
            // Idling runs work posted to the main thread, such as script calls and dialogs,
            // between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleep gives background threads, such as HTTP calls, time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as unchecked so the helper needn't declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }
}
