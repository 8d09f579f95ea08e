package com.my.app.sdk;

import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.sdk.ad.AdType;

/**
 * Picks the GroMore ad unit id of an ad type from the ids kept in CommonData.
 */
public class AdUnitIdUtils {
    private static final String TAG = "AdUnitIdUtils";
    private static AdUnitIdUtils instance;

    public static synchronized AdUnitIdUtils getInstance() {
        if (instance == null) {
            instance = new AdUnitIdUtils();
        }
        return instance;
    }

    /**
     * @param scene where the ad is asked for, only logged
     */
    public String getAdUnitId(AdType adType, String scene) {
        CommonData data = CommonData.getInstance();
        String adUnitId = data.getAdUnitId(adType);
        SDKLOG.log(TAG, adType + " " + scene + " : " + adUnitId);
        return adUnitId;
    }
}
