/*
 * Stand-in for the com.wxfggzs status bar util (not served): setColor paints the window's status
 * bar with the colour, darkened by statusBarAlpha (0 = the colour itself, 255 = black).
 */
package com.wxfggzs.sdk.statusbar.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
