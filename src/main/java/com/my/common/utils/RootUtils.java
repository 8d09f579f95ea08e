/*
 * Reports whether an su binary both exists and is executable by this process at any of six fixed
 * paths, checked in order and stopping at the first hit.
 */
package com.my.common.utils;

import java.io.File;

public class RootUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /**
     * su 是否存在且可执行
     */
    public static boolean isSuEnable() {
        for (String path : SU_PATHS) {
            File file = new File(path);
            if (file.exists() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }
}
