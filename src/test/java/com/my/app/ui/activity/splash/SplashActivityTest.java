/*
 * Drives the app launch through the AppRun harness, from the launcher through the agreement
 * dialog, device registration and config load until AppActivity starts or the app closes. Each
 * test sets up the backend and dialog answers first; answers maps a dialog's name to the handler
 * that clicks through it. Afterwards the test checks the CommonData singleton, the backend's
 * record of the device, and which activities ran.
 */
package com.my.app.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.bytedance.applog.AppLog;
import com.my.app.sdk.GroMoreSdk;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.my.start.AppRun;
import com.my.start.ShadowUMConfigure;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch from the manifest's launcher through agreement, registration and config to the game,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUMConfigure.class)
public class SplashActivityTest {

    private AppRun run;
    private final CommonData data = CommonData.getInstance();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // By default the agreement dialog is accepted. Tests replace this by putting a new handler
        // under the same key.
        run.answers.put("UserAgreementDialog", d -> run.click(d, R.id._TextViewAgree));
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Launches and runs for up to 40000 ms, until the game activity starts or the app closes. The
     * ban and disagree tests ignore the result, since the game is not expected there.
     */
    private boolean runToGame() {
        run.launch();
        return run.runUntil(() -> run.isStarted("AppActivity") || run.closed(), 40000);
    }

    @Test
    public void agreeRegistersLoadsConfigAndOpensOneGameNoSoonerThanTenSeconds() throws Exception {
        // These config values are set before launch so the config load returns them. The checks
        // below confirm they reached CommonData.
        run.backend.setConfig("InReview", 1);
        run.backend.setConfig("SkipAdWarning", 2);
        run.backend.setConfig("SkipAdTxt", "skip warning");

        assertTrue(runToGame());
        // The game may open only 10000 ms or more after the splash was created.
        assertTrue(run.createdAt.get("AppActivity") - run.createdAt.get("SplashActivity") >= 10000);
        assertTrue(data.isUserAgreement());
        assertTrue(GroMoreSdk.getInstance().isInit());
        assertTrue(AppLog.hasStarted());
        JSONObject device = run.backend.device(data.getUdid());
        assertEquals(device.getString("phoneId"), data.getUserId());
        assertEquals(device.getString("deviceId"), data.getDeviceId());
        assertEquals(device.getString("registerTime"), data.getRegisterTime());
        assertTrue(data.getReview());
        assertEquals(2, data.getSkipAdWarning());
        assertEquals("skip warning", data.getSkipAdTxt());
        run.runFor(6000); // past the splash watchdog's 11 s
        // Exactly one game activity and no re-delivered intents, so running past the watchdog did
        // not open the game a second time.
        assertEquals(1, run.activities.stream().filter(a -> a instanceof AppActivity).count());
        assertTrue(run.newIntents.isEmpty());
    }

    @Test
    public void gatewayControlWithoutRealNameGoesOnOnlyAfterTheFormIsSubmitted() throws Exception {
        data.setGateway(true);
        run.backend.setControl(true);
        // The first submit with empty fields must keep the dialog open and show a toast. Only the
        // second submit, after both fields are filled, lets the launch continue.
        run.answers.put("HealthTipsDialog", d -> {
            run.click(d, R.id._TextViewSubmit);
            assertTrue(d.isShowing());
            assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
            ((EditText) d.findViewById(R.id._EditTextName)).setText("张三");
            ((EditText) d.findViewById(R.id._EditTextIDNumber)).setText("110101199003074514");
            run.click(d, R.id._TextViewSubmit);
        });

        assertTrue(runToGame());
        assertTrue(data.getHasRealName());
        assertTrue(data.getControl());
        assertEquals(run.backend.device(data.getUdid()).getString("UserId"), data.getUserId());
        // After the form, the user id and device id held in CommonData are the same value.
        assertEquals(data.getUserId(), data.getDeviceId());
    }

    @Test
    public void bannedDeviceGetsTheBanDialogAndTheAppCloses() throws Exception {
        run.backend.ban(data.getUdid());
        // A one-element array so the lambda can hand the dialog back to the test.
        Dialog[] shown = new Dialog[1];
        run.answers.put("BannedDialog", d -> {
            shown[0] = d;
            run.click(d, R.id._TextViewConfirm);
        });

        runToGame();
        assertTrue(run.closed());
        assertFalse(run.isStarted("AppActivity"));
        assertTrue(AppRun.describe(shown[0].getWindow().getDecorView()).startsWith("运行环境异常"));
        // A banned device leaves userState at 1.
        assertEquals(1, data.getUserState());
    }

    @Test
    public void backendDownShowsTheErrorAndRetrySucceedsOnceItIsBack() throws Exception {
        run.backend.stop();
        run.answers.put("ExceptionDialog", d -> {
            assertTrue(AppRun.describe(d.getWindow().getDecorView()).startsWith("连接失败"));
            try {
                run.backend.start();
            } catch (Exception e) {
                // The checked exception from start is rethrown unchecked, so a failed restart ends
                // the test.
                throw new IllegalStateException(e);
            }
            run.click(d, R.id._TextViewRetry);
        });

        assertTrue(runToGame());
        assertEquals(run.backend.device(data.getUdid()).getString("phoneId"), data.getUserId());
    }

    @Test
    public void malformedOrEmptyRegistrationAnswerShowsTheErrorAndRetryRegistersAgain() {
        // The first answer lacks every field and the second has an empty deviceId; each is
        // expected to bring up the error dialog and a retry. The third answer is complete.
        String[] answers = {"{\"code\":0}",
                "{\"code\":0,\"deviceId\":\"\",\"phoneId\":\"7\",\"registerTime\":1,\"userState\":0}",
                "{\"code\":0,\"deviceId\":\"d7\",\"phoneId\":\"7\",\"registerTime\":1,\"userState\":0}"};
        int[] calls = {0};
        // Each call returns the next answer, so three registrations are expected. A fourth call
        // would run past the array and throw.
        run.backend.route("/api/device/register", call -> answers[calls[0]++]);
        run.answers.put("ExceptionDialog", d -> run.click(d, R.id._TextViewRetry));

        assertTrue(runToGame());
        assertEquals(3, calls[0]);
        assertEquals("d7", data.getDeviceId());
    }

    @Test
    public void disagreeExitsBeforeAnythingRuns() {
        run.answers.put("UserAgreementDialog", d -> run.click(d, R.id._TextViewDisagree));

        runToGame();
        // Disagreeing exits with status 0 before any registration call is made.
        assertEquals(Integer.valueOf(0), run.exitStatus);
        assertFalse(data.isUserAgreement());
        assertTrue(run.backend.calls("/api/device/register").isEmpty());
    }
}
