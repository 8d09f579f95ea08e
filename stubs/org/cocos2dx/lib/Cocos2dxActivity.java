/*
 * Stand-in for the Cocos2d-x engine's activity. There is no GL view or game engine here: it is a
 * plain Activity, and runOnGLThread runs the task on the main looper in place of the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
