/*
 * Drives the app from launch in a loop. runUntil sleeps 50 ms of real time per step, moves the
 * main looper's fake clock forward by however far it lags the wall clock, then calls observe.
 * observe starts each activity the app asked for and prints whatever is new since the last step,
 * answering dialogs through the answers map. Any System.exit raised inside trap sets exitStatus,
 * and every loop stops on that. Create the object, fill answers, call launch, then runUntil or
 * runFor, and always call close afterwards.
 */
package com.my.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.my.backend.BackendServer;
import com.my.common.utils.SoundUtils;
import com.my.sdk.R;

import java.lang.reflect.Field;

import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric as Android would: the launcher activity from the manifest, each
 * activity it starts, the main looper kept in step with the wall clock (the background threads
 * sleep for real), the backend stand-in on 127.0.0.1. It prints each screen, dialog and toast,
 * answers dialogs through the handlers that a run sets by dialog class, and traps System.exit.
 * Used by the start (com.my.start.Start) and the tests.
 */
public class AppRun {

    /** Thrown in place of System.exit while a run goes on. */
    public static class ExitTrapped extends SecurityException {
        /**
         * The status the app passed to System.exit.
         */
        public final int status;

        /**
         * Only the installed SecurityManager creates these, from checkExit.
         */
        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * The constructor starts it and uses the URL that start returns as the app's base URL.
     */
    public final BackendServer backend = new BackendServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /** What to do with a dialog, by its class's simple name; none: left open. */
    public final Map<String, Consumer<Dialog>> answers = new HashMap<>();
    /** Activities in the order they were started. */
    public final List<Activity> activities = new ArrayList<>();
    /** Real milliseconds after launch at which each activity was created, by simple name. */
    public final Map<String, Long> createdAt = new HashMap<>();
    /** Simple names of the running singleTask activities handed a new intent, in order. */
    public final List<String> newIntents = new ArrayList<>();
    /**
     * Set by trap, or by Start.call, when an exit is caught; null while the app runs. Once it is
     * set, runUntil stops stepping and observe starts no more activities and answers no more
     * dialogs.
     */
    public Integer exitStatus;

    /**
     * Activities seen finishing, each added once by observe; closed() compares its size with that
     * of activities.
     */
    private final List<Activity> finished = new ArrayList<>();
    /**
     * One controller per built activity, keyed by the activity; start uses it to deliver newIntent
     * to a running singleTask instance.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Wall-clock ms at launch; stays 0 before launch, which print shows as 0.0 s.
     */
    private long realStart;
    /**
     * Robolectric's uptime at launch; step compares the fake clock's progress with real elapsed
     * time from this point.
     */
    private long fakeStart;
    /**
     * This and toastsSeen and broadcastsSeen count items already printed, so each step prints only
     * the new ones.
     */
    private int dialogsSeen;
    private int toastsSeen;
    private long lastScreenPrint;
    private int broadcastsSeen;
    /**
     * Compared by identity, so a new clip object is printed even if its text is the same as
     * before.
     */
    private ClipData lastClip;
    private long[] lastPattern;
    private String lastScreen;

    /**
     * The properties are set before launch so app code that reads them finds the local backend;
     * the lifecycle callback records creation times and the SecurityManager turns exits into
     * ExitTrapped.
     */
    public AppRun() throws Exception {
        System.setProperty("app_config.base_url", backend.start(0));
        System.setProperty("app_config.wechat_api_url", backend.url() + "sns/");
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // putIfAbsent keeps the first creation time, so a second instance of the same
                // class does not move it.
                createdAt.putIfAbsent(activity.getClass().getSimpleName(), elapsed());
            }
        });
        // An empty checkPermission lets every other permission check pass, so the only thing
        // intercepted is exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown instead of exiting; it unwinds to trap or to Start.call, which record the
                // status.
                throw new ExitTrapped(status);
            }
        });
    }

    /**
     * Undoes the constructor: removes the exit trap, clears both properties and stops the backend.
     * Callers run it in a finally block.
     */
    public void close() {
        System.setSecurityManager(null);
        System.clearProperty("app_config.base_url");
        System.clearProperty("app_config.wechat_api_url");
        backend.stop();
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public void launch() {
        // elapsed and createdAt count from this moment.
        realStart = now();
        fakeStart = SystemClock.uptimeMillis();
        // The intent the package manager resolves from the manifest's launcher entry, the same one
        // a home screen would use.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print("launch " + intent.getComponent().getClassName());
        start(intent);
    }

    /** Real milliseconds since launch. */
    public long elapsed() {
        return now() - realStart;
    }

    /** Runs the main looper until the condition holds or maxMillis pass; true if it held. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        // The condition is checked before each step and once more after the deadline or an exit,
        // so the result reflects the last state. A condition that already holds returns true
        // without stepping.
        long end = now() + maxMillis;
        while (exitStatus == null && now() < end) {
            if (condition.getAsBoolean()) return true;
            step();
        }
        return condition.getAsBoolean();
    }

    public void runFor(long millis) {
        // The condition never holds, so this runs for the full time unless the app exits first.
        runUntil(() -> false, millis);
    }

    public Activity top() {
        // The most recently started activity, even if it is finishing.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** True once every activity started has finished: the app has closed. */
    public boolean closed() {
        // False before any activity has started, because an empty list would otherwise count as
        // all finished.
        return !activities.isEmpty() && finished.size() == activities.size();
    }

    public boolean isStarted(String simpleName) {
        // True from the first creation onwards, even after that activity finishes.
        return createdAt.containsKey(simpleName);
    }

    /** Clicks the view with this id in the dialog, trapping an exit. */
    public void click(Dialog dialog, int id) {
        print("click " + describe(dialog.findViewById(id)) + " in " + dialog.getClass().getSimpleName());
        // The click runs inside trap, so an exit in the click handler sets exitStatus instead of
        // propagating.
        trap(() -> dialog.findViewById(id).performClick());
    }

    public void print(String line) {
        // For example "[start   12.3s] toast: ..."; before launch the time shows 0.0 so a zero
        // realStart is not used.
        System.out.printf("[start %6.1fs] %s%n", realStart == 0 ? 0 : elapsed() / 1000.0, line);
    }

    private void step() {
        try {
            // Real sleeping gives the app's background threads time to work while the looper
            // waits.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // How far the fake clock lags real time. Example: fakeStart 100, 1050 ms elapsed, uptime
        // 900 → 100 + 1050 − 900 = 250 ms to catch up. Math.max stops a negative value from asking
        // the clock to go backwards.
        long behind = fakeStart + elapsed() - SystemClock.uptimeMillis();
        // Runs the main-looper tasks that fall due in that span; an exit inside them is trapped.
        trap(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind))));
        observe();
    }

    private void observe() {
        Intent next;
        // Drains every queued activity start, including starts queued by an activity just set up
        // inside this loop.
        while (exitStatus == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        for (Activity activity : activities) {
            if (activity.isFinishing() && !finished.contains(activity)) {
                finished.add(activity);
                print("activity finished: " + activity.getClass().getSimpleName());
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps every dialog shown; dialogsSeen indexes past those already
        // handled. A dialog whose class has no entry in answers is printed and left open.
        while (exitStatus == null && dialogsSeen < dialogs.size()) {
            Dialog dialog = dialogs.get(dialogsSeen++);
            print("dialog " + dialog.getClass().getSimpleName() + ": " + describe(dialog.getWindow().getDecorView()));
            Consumer<Dialog> answer = answers.get(dialog.getClass().getSimpleName());
            if (answer != null) answer.accept(dialog);
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Same index scheme as dialogs, for broadcasts the app has sent.
        while (broadcastsSeen < broadcasts.size()) {
            Intent b = broadcasts.get(broadcastsSeen++);
            print("broadcast " + b.getAction() + " " + b.getExtras());
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip != null && clip != lastClip) {
            lastClip = clip;
            print("clipboard: " + clip.getItemAt(0).getText());
        }
        // Compared by identity, like the clip, so each new vibrate call with its own array is
        // printed.
        long[] pattern = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
        if (pattern != null && pattern != lastPattern) {
            lastPattern = pattern;
            print("vibrate: pattern " + Arrays.toString(pattern));
        }
        // clickPool returns null until SoundUtils has made its instance.
        SoundPool pool = clickPool();
        if (pool != null) {
            for (ShadowSoundPool.Playback played : shadowOf(pool).getResourcePlaybacks(R.raw.click)) {
                print("sound: click at rate " + played.rate);
            }
            // Clearing after printing stops the same playbacks from being printed again on the
            // next step.
            shadowOf(pool).clearPlayed();
        }
        // Only the latest toast is printed; if two appear within one step, the first is skipped
        // and the count catches up.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            print("toast: " + (toast.getView() != null ? describe(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
        Activity top = top();
        // Screens are printed at most once per 2000 ms and only when the description changes;
        // lastScreen moves only when a print happens, so a change within the window shows up on a
        // later step.
        if (top != null && !top.isFinishing() && elapsed() - lastScreenPrint >= 2000) {
            String screen = top.getClass().getSimpleName() + ": " + describe(top.getWindow().getDecorView());
            if (!screen.equals(lastScreen)) {
                lastScreenPrint = elapsed();
                lastScreen = screen;
                print("screen " + screen);
            }
        }
    }

    private void start(Intent intent) {
        // A start aimed at another package, such as WeChat, is printed but not run.
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            print("activity of another app started: " + intent.getComponent().flattenToShortString());
            return;
        }
        String name = activityClass(intent);
        // The text after the last dot, e.g. "a.b.C" gives "C".
        String simple = name.substring(name.lastIndexOf('.') + 1);
        Activity running = runningSingleTask(name);
        // The running instance gets the intent through its own controller, and no second instance
        // is built.
        if (running != null) { // as Android does: a singleTask activity that runs gets the intent
            print("new intent to the running " + simple);
            newIntents.add(simple);
            trap(() -> controllers.get(running).newIntent(intent));
            return;
        }
        print("activity started: " + simple);
        // The activity is added to activities only after setup returns; if setup exits, it has a
        // controller but is not in the list.
        trap(() -> {
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
                controllers.put(controller.get(), controller);
                activities.add(controller.setup().get());
            } catch (ClassNotFoundException e) {
                // Wrapped as unchecked because the Runnable cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The running instance of this activity class if the manifest declares it singleTask, else null. */
    private Activity runningSingleTask(String name) {
        try {
            // A class the manifest does not declare, or one with another launch mode, always gets
            // a new instance.
            if (app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0).launchMode
                    != ActivityInfo.LAUNCH_SINGLE_TASK) return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // The first instance of that class that is not finishing.
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(name) && !activity.isFinishing()) return activity;
        }
        return null;
    }

    /** The activity class an intent starts: an activity-alias starts its target. */
    private String activityClass(Intent intent) {
        try {
            // targetActivity is set only for an activity-alias; otherwise the component's own
            // class is used.
            String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
            if (target != null) return target;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: started by its class name
        }
        return intent.getComponent().getClassName();
    }

    /**
     * Only ExitTrapped is caught; any other exception goes to the caller.
     */
    private void trap(Runnable runnable) {
        try {
            runnable.run();
        } catch (ExitTrapped e) {
            exitStatus = e.status;
            print("System.exit(" + e.status + "): the app exits here; the run stops");
        }
    }

    /** SoundUtils' pool once it is made, else null. */
    public static SoundPool clickPool() {
        try {
            // Reads SoundUtils' private static "instance" and its "soundPool" field by name; if
            // either is renamed, this throws IllegalStateException.
            Field instance = SoundUtils.class.getDeclaredField("instance");
            Field pool = SoundUtils.class.getDeclaredField("soundPool");
            instance.setAccessible(true);
            pool.setAccessible(true);
            return instance.get(null) == null ? null : (SoundPool) pool.get(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts, hints, progress and web pages that a view tree shows. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, sb);
        // Gives "(nothing)" when no visible view in the tree shows anything.
        return sb.length() == 0 ? "(nothing)" : sb.toString();
    }

    private static void describe(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        String shown = null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text comes first, then the hint in brackets, then nothing. Example: an empty field
            // with hint "Name" gives "[Name]".
            shown = tv.getText().length() > 0 ? tv.getText().toString()
                    : tv.getHint() != null ? "[" + tv.getHint() + "]" : null;
        } else if (view instanceof ProgressBar) {
            shown = "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        } else if (view instanceof WebView) {
            shown = "web page " + ((WebView) view).getUrl();
        }
        // Items are joined by " | " in depth-first order.
        if (shown != null) sb.append(sb.length() == 0 ? "" : " | ").append(shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Empty lifecycle callbacks to override one of. */
    public abstract static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static long now() {
        // Real wall-clock time, unlike SystemClock, which Robolectric controls.
        return Instant.now().toEpochMilli();
    }
}
