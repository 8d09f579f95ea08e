package com.my.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.my.sdk.ad.listener.NativeAdListener;

import java.util.Map;

/**
 * An express native ad; once rendered, its view goes into the caller's container.
 */
public interface NativeAd {
    void setExtendedParameter(Map<String, Object> extendedParameter);

    void setListener(NativeAdListener listener);

    boolean isReady();

    boolean isCache();

    boolean isRenderViewAvailable();

    View getRenderView();

    void render(ViewGroup parent);
}
