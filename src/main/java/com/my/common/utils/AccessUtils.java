/*
 * Reads an asset file into a string through the shared context; any failure, including a missing
 * file, yields null.
 */
package com.my.common.utils;

import com.my.common.data.CommonData;

public class AccessUtils {

    /**
     * 打开assets文件
     */
    public static String openFile(String name) {
        try {
            return FileUtils.inputStreamToString(CommonData.getInstance().getContext().getAssets().open(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
