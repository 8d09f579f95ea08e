/*
 * Stand-in for the GroMore mediation test tool (not served): launchTestTools opens a plain dialog
 * that names the tool, in place of its ad-unit test screens.
 */
package com.bytedance.mtesttools.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

public class TTMediationTestTool {

    public interface ImageCallBack {
        void loadImage(ImageView imageView, String imageUrl);
    }

    public static void launchTestTools(Activity activity, ImageCallBack imageCallBack) {
        new AlertDialog.Builder(activity)
                .setTitle("Mediation test tool")
                .setMessage("GroMore mediation test tool (stand-in)")
                .setPositiveButton("OK", null)
                .show();
    }
}
