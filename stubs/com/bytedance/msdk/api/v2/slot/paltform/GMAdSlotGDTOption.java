// Stand-in for GroMore mediation's GMAdSlotGDTOption: GDT request options (native logo place,
// video durations; 0 is no limit).
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {
    private FrameLayout.LayoutParams nativeAdLogoParams;
    private int gdtMaxVideoDuration;
    private int gdtMinVideoDuration;

    public FrameLayout.LayoutParams getNativeAdLogoParams() {
        return nativeAdLogoParams;
    }

    public int getGDTMaxVideoDuration() {
        return gdtMaxVideoDuration;
    }

    public int getGDTMinVideoDuration() {
        return gdtMinVideoDuration;
    }

    /**
     * This stub's builder sets only the logo place, so both video durations stay 0; GroMore's
     * builder can also set them.
     */
    public static class Builder {
        private final GMAdSlotGDTOption option = new GMAdSlotGDTOption();

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            option.nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return option;
        }
    }
}
