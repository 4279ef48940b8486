/*
 * Returns the current time as a string in the FORMAT_SHORT pattern, using the device's default
 * time zone and locale, with a new formatter made on each call.
 */
package org.galdarix.housekeeper.com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取当前时间
 */
public class DateUtils {

    public static String FORMAT_SHORT = "yyyy-MM-dd HH:mm:ss";

    public static String getformatData() {
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(FORMAT_SHORT);
            sb.append(df.format(date));
        }
        return sb == null ? "" : sb.toString();
    }
}
