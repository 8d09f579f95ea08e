// Stand-in for GroMore mediation's GMDislikeCallback: the "not interested" menu of an ad.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
