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
     * The reward video takes the second unit once the reward-2 switch is on and the local reward
     * count has reached its number.
     *
     * @param scene where the ad is asked for, only logged
     */
    public String getAdUnitId(AdType adType, String scene) {
        CommonData data = CommonData.getInstance();
        String adUnitId = data.getAdUnitId(adType);
        // Example: with a number of 3, counts 0 to 2 get the first unit and counts of 3 or more
        // the second; a number of 0 switches at once. Other types always get the first unit.
        if (adType == AdType.REWARDED_VIDEO && data.getEnabledUseReward2()
                && data.getAdCount(AdType.REWARDED_VIDEO) >= data.getUseReward2Number()) {
            adUnitId = data.getAdUnitId2(adType);
        }
        SDKLOG.log(TAG, adType + " " + scene + " : " + adUnitId);
        return adUnitId;
    }
}
