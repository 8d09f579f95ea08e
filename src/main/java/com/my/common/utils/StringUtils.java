/*
 * Treats null, whitespace-only text and the word null in any casing after trimming, e.g. " NULL ",
 * as empty.
 */
package com.my.common.utils;

public class StringUtils {

    /**
     * 为空、空白或为 "null"
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }
}
