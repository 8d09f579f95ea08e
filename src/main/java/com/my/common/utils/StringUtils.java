package com.my.common.utils;

public class StringUtils {

    /**
     * 为空或空白
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }
}
