/*
 * Stand-in for one GDT self-render native ad. bindAdToView takes the container the app laid the
 * ad out in: exposure is reported once the container is on screen, and a click on one of the
 * click views reports a click.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.List;

public class NativeUnifiedADData {

    private final String posId;
    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT native ad";
    }

    public String getDesc() {
        return "Self-render ad of slot " + posId;
    }

    public int getECPM() {
        return GDTAdSdk.priceOf(posId);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * This ignores adLogoParams, which the real SDK uses to place its ad logo.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews) {
        container.setOnAttached(() -> {
            if (!exposed && listener != null) {
                exposed = true;
                listener.onADExposed();
            }
        });
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
    }
}
