/*
 * Base for the per-network adapter tests; each passes a mediation config path and the name of a
 * system property that forces no fill. Before each test it gives the app's shared data and toasts
 * the application context, starts the mediation from that config and builds an activity. After
 * each test it clears both properties. useConfig reruns initialization on an edited copy of the
 * config, and recorder builds listener proxies that log each call into events and lastArgs for
 * subclasses to assert on.
 */
package com.my.app.sdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.hjq.toast.ToastUtils;
import com.my.common.data.CommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * What the network adapters' tests share: GroMore started from one network's mediation config
 * (GroMoreSdk.init's first step; its other steps start the preloading caches), an activity, and
 * listeners that record the names (and last arguments) of the calls they get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdaptersTestBase {
    protected final List<String> events = new ArrayList<>();
    /** The arguments of each call's last time, by name. */
    protected final Map<String, Object[]> lastArgs = new HashMap<>();
    protected Activity activity;
    private final String config;
    private final String noFillProperty;

    protected AdaptersTestBase(String config, String noFillProperty) {
        this.config = config;
        this.noFillProperty = noFillProperty;
    }

    @Before
    public void startGroMore() {
        // The app's shared data and the toast library both get the application context before any
        // ad code runs.
        CommonData.getInstance().setContext(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // The property must be set before initialize, which reads the file it names.
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, config);
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), "5000001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearProperties() {
        // Cleared even when a test never set it, so a forced no-fill cannot carry into the next
        // test.
        System.clearProperty(noFillProperty);
        System.clearProperty(GMMediationAdSdk.CONFIG_PROPERTY);
    }

    /** Has GroMore read this network's mediation config again, as edited. */
    protected void useConfig(UnaryOperator<String> edit) throws IOException {
        // The edit is applied to the original config text and not to an earlier edited copy, so
        // edits from separate calls do not add up.
        Path file = Files.createTempFile("gromore_mediation", ".properties");
        file.toFile().deleteOnExit();
        Files.writeString(file, edit.apply(Files.readString(Path.of(config))));
        System.setProperty(GMMediationAdSdk.CONFIG_PROPERTY, file.toString());
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), "5000001");
    }

    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Calls declared on Object are answered here and never recorded; equals is true only
            // for the proxy itself, and the rest return 0.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : 0;
            }
            events.add(method.getName());
            // Overwrites the earlier arguments of the same method; args is null for a method with
            // no parameters.
            lastArgs.put(method.getName(), args);
            return null;
        }));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
