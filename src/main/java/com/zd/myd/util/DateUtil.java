package com.zd.myd.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing and formatting of date strings such as the server's "yyyyMMddHHmmss" stamps.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Reads text in the given pattern, e.g. ("20130627000000", "yyyyMMddHHmmss"); null when the
     * text is empty or is not a real date in the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Writes the date in the given pattern, e.g. "yyyy-MM-dd" gives "2013-06-27"; "" for null. */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
