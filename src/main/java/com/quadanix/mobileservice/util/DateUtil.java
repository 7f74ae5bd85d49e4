package com.quadanix.mobileservice.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats the date with the pattern; a missing date gives an empty string.
     */
    public static String format(Date date, String pattern) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
