/*
 * Stand-in for the Baidu ad SDK's native ad manager. An express load answers with one ad, or no ad
 * on no fill.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        ExpressResponse ad = new ExpressResponse(context, adPlaceId, parameters);
        ad.request(() -> listener.onNativeLoad(Collections.singletonList(ad)),
                () -> listener.onNoAd(3040001, "no fill"));
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
