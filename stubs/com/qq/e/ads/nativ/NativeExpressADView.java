/*
 * Stand-in for one GDT template native ad view: a plain ad view. render reports success on the
 * main looper, the view's first time on screen reports exposure, and a click reports a click.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {

    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText("GDT template ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0, 82, 217));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public void render() {
        GDTAdSdk.runOnMain(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            rendered = true;
            listener.onRenderSuccess(this);
            exposeIfShown();
        }, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GDTAdSdk.runOnMain(this::exposeIfShown, 0);
    }

    private void exposeIfShown() {
        // Exposure needs only render success and attachment; no on-screen visibility is checked.
        if (rendered && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public int getECPM() {
        return GDTAdSdk.priceOf(posId);
    }

    /**
     * Only sets a flag blocking later render and exposure; the real SDK also releases the ad's
     * resources.
     */
    public void destroy() {
        destroyed = true;
    }
}
