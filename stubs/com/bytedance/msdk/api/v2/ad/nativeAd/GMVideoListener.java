// Stand-in for GroMore mediation's GMVideoListener: playback of a native video ad.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onProgressUpdate(long current, long duration);

    void onVideoPause();

    void onVideoResume();

    void onVideoStart();

    void onVideoError(AdError adError);

    void onVideoCompleted();
}
