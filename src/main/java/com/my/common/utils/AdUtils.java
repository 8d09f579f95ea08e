/*
 * Builds an ad tracking id from a fixed prefix plus the MD5 of a random UUID.
 */
package com.my.common.utils;

import java.util.UUID;

public class AdUtils {

    /**
     * 产出 adTrackingId
     */
    public static String getAdTrackingId() {
        return "ad_tracking" + Md5Utils.md5(UUID.randomUUID().toString());
    }

}
