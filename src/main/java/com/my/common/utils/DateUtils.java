/*
 * One shared formatter that writes dates as year-month-day with dashes.
 */
package com.my.common.utils;

import java.text.SimpleDateFormat;

public class DateUtils {

    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
}
