// Stand-in for GroMore mediation's GMCustomAdapterConfiguration: a network's init, run once by the
// mediation (initializeADN) before the first load on that network; loads wait for callInitSuccess.
package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class GMCustomAdapterConfiguration {
    private boolean started;
    private boolean initialized;
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<BiConsumer<Integer, String>> failing = new ArrayList<>();

    public abstract void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map);

    public abstract String getAdapterSdkVersion();

    public abstract String getNetworkSdkVersion();

    /** Used by the stand-in's mediation: runs ready once the network is initialized, starting its init on first use. */
    public void start(Context context, GMCustomInitConfig initConfig, Map<String, Object> map,
                      Runnable ready, BiConsumer<Integer, String> fail) {
        boolean now;
        boolean init = false;
        synchronized (this) {
            now = initialized;
            if (!now) {
                waiting.add(ready);
                failing.add(fail);
                init = !started;
                started = true;
            }
        }
        if (now) {
            ready.run();
        } else if (init) {
            initializeADN(context, initConfig, map);
        }
    }

    public final void callInitSuccess() {
        List<Runnable> run;
        synchronized (this) {
            initialized = true;
            run = new ArrayList<>(waiting);
            waiting.clear();
            failing.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    /** The loads waiting for this init fail; the next load tries the init again. */
    public final void callInitFail(int code, String message) {
        List<BiConsumer<Integer, String>> run;
        synchronized (this) {
            started = false;
            run = new ArrayList<>(failing);
            waiting.clear();
            failing.clear();
        }
        for (BiConsumer<Integer, String> f : run) {
            f.accept(code, message);
        }
    }
}
