/*
 * Stand-in for the GDT SDK's container for self-render native ads: tells the bound ad when it
 * comes on screen.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeAdContainer extends FrameLayout {

    private Runnable onAttached;

    public NativeAdContainer(Context context) {
        super(context);
    }

    /** Set by the bound ad; runs on the main looper each time the container is attached. */
    public void setOnAttached(Runnable onAttached) {
        this.onAttached = onAttached;
        if (isAttachedToWindow()) {
            GDTAdSdk.runOnMain(onAttached, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttached != null) {
            GDTAdSdk.runOnMain(onAttached, 0);
        }
    }
}
