/*
 * Shared constants: a service phone number in dialable and display forms, millisecond durations,
 * two coordinate offsets, date pattern strings, a thirty-day span in seconds and the profile step
 * that counts as complete.
 */
package com.zd.myd.session;

public class ServiceConstants {
    public static final String SERVICE_PHONE = "4008623400";
    public static final String SERVICE_PHONE_DISPLAY = "400-8623-400";


    /**
     * The long literal makes the product 60,000 milliseconds as a long.
     */
    public static final long ONE_MINUTE_MILLIS = 60 * 1000L;
    public static final long ONE_SECOND_MILLIS = 1000L;

    public static final double LAT_OFFSET = 0.003000000026077032;
    public static final double LNG_OFFSET = 0.029999999329447746;
    public static final String DATE_TIME_COMPACT_FORMAT = "yyyyMMddHHmmss";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String MONTH_DAY_FORMAT = "MM-dd";

    /**
     * 30 × 24 × 60 × 60 = 2,592,000 seconds, well within int range.
     */
    public static final int THIRTY_DAYS_SECONDS = 30 * 24 * 60 * 60;

    /**
     * 资料步骤达到此值时视为已完善
     */
    public static final int PROFILE_COMPLETE_STEP = 4;
}
