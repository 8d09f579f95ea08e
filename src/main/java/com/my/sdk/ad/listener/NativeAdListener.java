package com.my.sdk.ad.listener;

import android.view.View;

public interface NativeAdListener {
    void onLoadSucc();

    void onLoadFail();

    void onRenderSucc(View view, float width, float height);

    void onRenderFail();

    void onShow();

    void onClick();

    /**
     * The user picked an entry of the ad's "not interested" menu.
     */
    void onSelected();
}
