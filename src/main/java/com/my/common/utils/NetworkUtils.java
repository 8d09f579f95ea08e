/*
 * Classifies the current connection from the active NetworkInfo reached through the context in
 * CommonData. It checks in this order: no network or not connected, then Wi-Fi, then any other
 * non-mobile type as unknown, then mobile networks by radio subtype into 5G, 4G, 3G or 2G. Nothing
 * is cached, so each call reads system state afresh. Any exception thrown along the way ends as
 * NETWORK_UNKNOWN rather than reaching the caller.
 */
package com.my.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.my.common.data.CommonData;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * 当前网络类型
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) CommonData.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network means nothing is up; a network that exists but is still
            // connecting also counts as none.
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NO;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            }
            // Ethernet, Bluetooth and other non-cellular transports end here, since only mobile
            // networks have the subtype mapping below.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.NETWORK_UNKNOWN;
            }
            // Subtypes not listed, e.g. HSUPA or 1xRTT, fall into default and report unknown
            // rather than a generation.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.NETWORK_5G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkType.NETWORK_2G;
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
