/*
 * Runs the app once under AppRun, with its setup taken from start.* system properties. It sets
 * CommonData flags, the backend's answers, the OAID, a WeChat install and the dialog answers
 * before launch. It then waits until AppActivity is created or the app closes. If AppActivity came
 * up, it plays the scripted calls. It ends by printing the saved CommonData state, and AppRun is
 * closed in a finally block whatever happens.
 */
package com.my.start;

import android.view.View;
import android.widget.EditText;

import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (not a test; surefire leaves it out). See README "Start" for the command and options:
 * system properties start.* set the backend stand-in's answers, the dialog answers and the bridge
 * calls made once the game activity is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUMConfigure.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            run(run);
        } finally {
            // Restores the SecurityManager and system properties and stops the backend even if the
            // run throws.
            run.close();
        }
    }

    private static void run(AppRun run) throws Exception {
        CommonData data = CommonData.getInstance();
        // An empty property becomes null, which the OAID shadow passes on as no OAID.
        ShadowUMConfigure.oaid = emptyToNull(System.getProperty("start.oaid", ShadowUMConfigure.oaid));
        // The presence check means an unset property keeps the default, while any value other than
        // "true" (case ignored) sets false.
        if (System.getProperty("start.gateway") != null) data.setGateway(Boolean.getBoolean("start.gateway"));
        if (System.getProperty("start.hasRealName") != null) data.setHasRealName(Boolean.getBoolean("start.hasRealName"));
        if (System.getProperty("start.control") != null) run.backend.setControl(Boolean.getBoolean("start.control"));
        if (Boolean.getBoolean("start.ban")) run.backend.ban(data.getUdid());
        if (Boolean.getBoolean("start.wechat")) WeChatApp.install(run.app);
        if (System.getProperty("start.wxBan") != null) run.backend.banWeChat(System.getProperty("start.wxBan"));
        // Format "key=value,key=value". Example: "InReview=1,SkipAdTxt=Skip" calls
        // setConfig("InReview", 1) and setConfig("SkipAdTxt", "Skip"). A pair without "=" is
        // skipped, and a non-integer value for any other key throws NumberFormatException.
        for (String pair : System.getProperty("start.config", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) run.backend.setConfig(kv[0].trim(), kv[0].trim().equals("SkipAdTxt") ? kv[1] : Integer.parseInt(kv[1].trim()));
        }
        boolean down = Boolean.getBoolean("start.backendDown");
        // The backend is stopped before launch, so the app meets a dead backend; the
        // ExceptionDialog answer can start it again.
        if (down) run.backend.stop();
        run.print("backend stand-in " + (down ? "down" : "up") + " at " + run.backend.url() + "; gateway " + data.isGateway()
                + ", channel " + data.getChannelId() + ", oaid " + ShadowUMConfigure.oaid + ", udid " + data.getUdid());

        // Agrees unless the property is exactly "false".
        boolean agree = !"false".equals(System.getProperty("start.agree"));
        run.answers.put("UserAgreementDialog", d -> run.click(d, agree ? R.id._TextViewAgree : R.id._TextViewDisagree));
        run.answers.put("BannedDialog", d -> run.click(d, R.id._TextViewConfirm));
        run.answers.put("SignOutDialog", d -> run.click(d, R.id._TextViewConfirm));
        run.answers.put("LogOutDialog", d -> run.click(d, R.id._TextViewConfirm));
        run.answers.put("ExceptionDialog", d -> {
            if ("false".equals(System.getProperty("start.retry"))) {
                run.click(d, R.id._TextViewExit);
                return;
            }
            // Restarts the backend before pressing retry, so the retried request can succeed.
            if (!run.backend.isUp()) {
                try {
                    run.print("backend stand-in up again at " + run.backend.start());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            run.click(d, R.id._TextViewRetry);
        });
        // Fills the name and ID-number fields with fixed sample values, then submits, unless
        // start.submit is "false".
        run.answers.put("HealthTipsDialog", d -> {
            if ("false".equals(System.getProperty("start.submit"))) {
                run.click(d, R.id._TextViewExit);
                return;
            }
            ((EditText) d.findViewById(R.id._EditTextName)).setText("张三");
            ((EditText) d.findViewById(R.id._EditTextIDNumber)).setText("110101199003074514");
            run.click(d, R.id._TextViewSubmit);
        });

        run.launch();
        long seconds = Long.getLong("start.seconds", 40);
        // Stops once AppActivity is created or every started activity has finished, and default
        // waits 40 s.
        run.runUntil(() -> run.isStarted("AppActivity") || run.closed(), seconds * 1000);
        boolean up = run.isStarted("AppActivity");
        if (up) {
            // Both times come from createdAt; e.g. 1200 and 4700 ms give 3.5 s.
            run.print("AppActivity created " + (run.createdAt.get("AppActivity") - run.createdAt.get("SplashActivity")) / 1000.0
                    + " s after SplashActivity was");
            // A second of looper time before the scripted calls.
            run.runFor(1000);
            // Calls are separated by ";"; blank entries are skipped, and nothing runs after an
            // exit.
            for (String call : System.getProperty("start.calls", "").split(";")) {
                if (!call.isBlank() && run.exitStatus == null) call(run, call.trim());
            }
            run.runFor(Long.getLong("start.after", 5) * 1000);
        } else if (run.exitStatus == null) {
            // An exit has already been printed by trap, so only the closed or timed-out case is
            // reported here.
            run.print(run.closed() ? "the app closed" : "AppActivity not up after " + seconds + " s");
        }
        run.print("CommonData: agreement " + data.isUserAgreement() + ", userId " + data.getUserId() + ", deviceId "
                + data.getDeviceId() + ", registerTime " + data.getRegisterTime() + ", userState " + data.getUserState()
                + ", code " + data.getCode() + ", control " + data.getControl() + ", hasRealName " + data.getHasRealName()
                + ", review " + data.getReview() + ", skipAdWarning " + data.getSkipAdWarning() + ", skipAdTxt '"
                + data.getSkipAdTxt() + "', pushToken " + data.getAliyunDeviceToken());
    }

    /** "name:arg1,arg2" calls CC2Adapter's static method; "wait:5" runs the looper 5 s. */
    private static void call(AppRun run, String call) throws Exception {
        // Split on the first ":" only. Example: "wait:5" gives the name "wait" and args ["5"], and
        // a call without ":" has no args.
        String[] parts = call.split(":", 2);
        String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
        if (parts[0].equals("wait")) {
            run.runFor(Long.parseLong(args[0]) * 1000);
            return;
        }
        if (parts[0].equals("click") || parts[0].equals("longClick")) { // a view of the top screen, by its R.id name
            // The id is looked up by its R.id field name through reflection; an unknown name
            // throws NoSuchFieldException.
            View view = run.top().findViewById(R.id.class.getField(args[0]).getInt(null));
            run.print(parts[0] + " " + args[0] + " in " + run.top().getClass().getSimpleName());
            if (parts[0].equals("click")) view.performClick(); else view.performLongClick();
            run.runFor(Long.getLong("start.callWait", 2) * 1000);
            return;
        }
        if (parts[0].equals("wxAnswer")) { // WeChat answers the login: cancel, denied, or the nickname that agrees
            String who = args.length > 0 ? args[0] : "cancel";
            // "cancel" and "denied" map to WeChat error codes; any other word counts as an
            // agreeing nickname, sent with ERR_OK and the backend's code for it.
            int err = who.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL
                    : who.equals("denied") ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
            run.print("WeChat answers the login: " + who);
            WeChatApp.answer(run.app, err, err == BaseResp.ErrCode.ERR_OK ? run.backend.weChatCode(who) : null);
            run.runFor(Long.getLong("start.callWait", 2) * 1000);
            return;
        }
        Class<?> adapter;
        try {
            // Loaded by name so the run still works in builds that lack the class.
            adapter = Class.forName("com.my.app.sdk.CC2Adapter");
        } catch (ClassNotFoundException e) {
            run.print("CC2Adapter is not in the build: no call " + call);
            return;
        }
        for (Method m : adapter.getMethods()) {
            // The first public method with that name and argument count; the arguments are passed
            // as Strings.
            if (m.getName().equals(parts[0]) && m.getParameterCount() == args.length) {
                run.print("call CC2Adapter." + call);
                try {
                    run.print("  -> " + m.invoke(null, (Object[]) args));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // An exit inside the invoked method arrives wrapped in
                    // InvocationTargetException, so it is unwrapped and recorded the way trap does
                    // it.
                    if (!(e.getCause() instanceof AppRun.ExitTrapped)) throw e;
                    run.exitStatus = ((AppRun.ExitTrapped) e.getCause()).status;
                    run.print("System.exit(" + run.exitStatus + "): the app exits here; the run stops");
                }
                // By default the looper runs 2 s after each call, set by start.callWait.
                run.runFor(Long.getLong("start.callWait", 2) * 1000);
                return;
            }
        }
        run.print("no CC2Adapter." + parts[0] + " with " + args.length + " argument(s)");
    }

    private static String emptyToNull(String s) {
        // Treats null and the empty string alike.
        return s == null || s.isEmpty() ? null : s;
    }
}
