// Stand-in for GroMore mediation's GMSplashMinWindowListener: the small window a splash video may
// shrink to (no custom adapter reports one).
package com.bytedance.msdk.api.v2.ad.splash;

public interface GMSplashMinWindowListener {
    void onMinWindowStart();

    void onMinWindowPlayFinish();
}
