/*
 * Stand-in for the GDT SDK's self-render native ad event listener.
 */
package com.qq.e.ads.nativ;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();
}
