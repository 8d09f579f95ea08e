/*
 * Stand-in for Rangers AppLog (not served here). There is no analytics server: init keeps the
 * settings it was given and says which form started it.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public class AppLog {

    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        System.out.println("[applog] init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    /** The delayed form: started after an activity is already on screen. */
    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        System.out.println("[applog] delayed init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel()
                + " from " + activity.getClass().getSimpleName());
    }

    public static boolean hasStarted() {
        return config != null;
    }
}
