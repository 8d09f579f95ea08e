/*
 * Stand-in for the GDT SDK's self-render native ad loader. loadData answers on the main looper
 * with that many ads or no fill.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;
    private int minVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Both duration limits are stored but never read, so loads ignore them, whereas the real SDK
     * filters video ads by them.
     */
    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void loadData(int count) {
        AdError error = GDTAdSdk.loadError(posId);
        GDTAdSdk.runOnMain(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId));
            }
            listener.onADLoaded(ads);
        }, 0);
    }
}
