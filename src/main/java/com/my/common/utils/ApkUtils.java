/*
 * Reads the app's package name, version name, version code and label through the context held in
 * CommonData. Lookups that fail give an empty string or zero instead of throwing.
 */
package com.my.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.my.common.data.CommonData;

public class ApkUtils {

    private static volatile ApkUtils instance;

    public static ApkUtils getInstance() {
        if (instance == null) {
            synchronized (ApkUtils.class) {
                if (instance == null) {
                    instance = new ApkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Read from CommonData on each call, so it must already be set, as MyApplication.onCreate
     * does, before any method here runs.
     */
    private Context context() {
        return CommonData.getInstance().getContext();
    }

    private PackageInfo packageInfo() throws Exception {
        // Flags 0 ask for the basic package info of this app's own package.
        return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getAppName() {
        try {
            return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
