/*
 * Ad formats with fixed integer codes 1 to 6; getValue returns the code, so reordering the
 * constants doesn't change what callers receive.
 */
package com.my.sdk.ad;

public enum AdType {
    SPLASH(1),
    INTERSTITIAL(2),
    INTERSTITIALFULL(3),
    FULL_SCREEN_VIDEO(4),
    REWARDED_VIDEO(5),
    NATIVE(6);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
